/*
 * Helpers behind the typeface loaders. createTempFontFile reserves a unique empty file in the
 * cache directory. copyResourceToFile and copyStreamToFile fill such a file from a raw resource or
 * any stream. mapUriToBuffer maps the file behind a content URI into memory read-only. Failures
 * come back as false or null rather than being thrown, except that copyResourceToFile lets errors
 * from opening the resource propagate.
 */
package typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class TypefaceCompatUtil {
    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream inputStreamOpenRawResource = null;
        try {
            // If openRawResource throws, the stream stays null and the finally block skips close.
            inputStreamOpenRawResource = resources.openRawResource(id);
            return copyStreamToFile(file, inputStreamOpenRawResource);
        } finally {
            if (inputStreamOpenRawResource != null) {
                try {
                    // Close failures are ignored, so the copy result returned above stands.
                    inputStreamOpenRawResource.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The caller keeps ownership of inputStream: it is read to its end but not closed here.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // Disk writes are allowed on this thread during the copy. The previous policy is returned
        // here and restored in finally.
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // append is false, so an existing file is truncated and overwritten.
            fileOutputStream = new FileOutputStream(file, false);
            // Copies in 1024-byte chunks and writes only the count actually read, so a short final
            // chunk is not padded.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            // A partly written file is left for the caller to delete.
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskWrites);
        }
    }

    /**
     * Names take the form .font<pid>-<tid>-<i>. For pid 1234 and tid 5678 the first try is
     * .font1234-5678-0. The thread id keeps concurrent threads of one process off each other's
     * names.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        StringBuilder prefixBuilder = new StringBuilder(".font");
        prefixBuilder.append(Process.myPid());
        prefixBuilder.append("-");
        prefixBuilder.append(Process.myTid());
        prefixBuilder.append("-");
        String prefix = prefixBuilder.toString();
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile is atomic and returns false when the name exists, so suffixes 0 to
                // 99 are tried in turn. An I/O error just moves on to the next suffix.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        // Null when all 100 suffixes are taken or fail.
        return null;
    }

    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // The descriptor closes when this block exits, but the mapping stays valid afterwards
        // because a mapped buffer does not depend on its channel.
        try (ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = contentResolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            // A null descriptor from the provider gives null; try-with-resources skips closing a
            // null resource.
            if (parcelFileDescriptorOpenFileDescriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptorOpenFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                long size = channel.size();
                // Maps the whole file, from offset 0 to its current size, read-only.
                MappedByteBuffer bufferMap = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                return bufferMap;
            }
        } catch (IOException e) {
            // Failures opening, sizing or mapping all become null.
            return null;
        }
    }
}
