/*
 * Tests TypefaceCompatBase and TypefaceCompatUtil against the font resource. It covers building a
 * typeface from a resource family or from FontInfo entries, choosing the best match, and copying
 * and mapping temporary font files. Each source is either the resource's android.resource URI or a
 * content URI that no provider answers, and the latter gives the null cases. After each test the
 * cache directory must be empty, so every temp file has to be removed.
 */
package typeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import androidx.core.provider.FontsContractCompat.FontInfo;

import app.font.FontParser;
import app.font.FontParser.FontFileEntry;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.ixnera.templatewrapper.R;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCompatBaseTest {
    final Context context = RuntimeEnvironment.getApplication();
    final TypefaceCompatBase compat = new TypefaceCompatBase();
    /**
     * A resource URI for the font, which the ContentResolver can open without any provider.
     */
    final Uri font = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.font.dejavu_sans);

    @After
    public void noTempFileStays() {
        // list() counts every leftover file in the cache directory; a failure here means a
        // temporary font file was not deleted.
        assertEquals(0, context.getCacheDir().list().length);
    }

    @Test
    public void resourceFamilyBuildsTheNearestEntryAndKeepsTheFamily() {
        // the bold italic entry has no resource, so a request that picks it gives null
        FontParser.FontFileFamily family = new FontParser.FontFileFamily(new FontFileEntry[] {
                new FontFileEntry("regular", 400, false, null, 0, R.font.dejavu_sans),
                new FontFileEntry("missing", 700, true, null, 0, 0)});
        // Style 0 builds from the entry that has a resource, after which familyCache holds one
        // entry.
        assertNotNull(compat.createFromResourcesFamilyXml(context, family, context.getResources(), 0));
        assertEquals(1, compat.familyCache.size());
        assertNull(compat.createFromResourcesFamilyXml(context, family, context.getResources(), 3));
        // A family with no entries gives null rather than throwing.
        assertNull(compat.createFromResourcesFamilyXml(context, new FontParser.FontFileFamily(new FontFileEntry[0]), context.getResources(), 0));
    }

    @Test
    public void fontInfoBuildsTheNearestFontFromItsUri() {
        // The second entry's authority has no provider, so a font that selects it cannot be
        // opened.
        FontInfo[] fonts = {new FontInfo(font, 0, 400, false, 0), new FontInfo(Uri.parse("content://nowhere/font"), 0, 700, false, 0)};
        assertNotNull(compat.createFromFontInfo(context, null, fonts, 0));
        // Style 1 picks the weight-700 entry, whose URI cannot be opened, so no typeface is built.
        assertNull(compat.createFromFontInfo(context, null, fonts, 1));
        // An empty font array gives null.
        assertNull(compat.createFromFontInfo(context, null, new FontInfo[0], 0));
    }

    @Test
    public void findBestFontPrefersWeightOverItalic() {
        FontInfo upright600 = new FontInfo(font, 0, 600, false, 0);
        FontInfo italic700 = new FontInfo(font, 0, 700, true, 0);
        // Style 1 picks the 700 entry even though it is italic and the 600 entry is not; style 0
        // keeps the upright 600.
        assertEquals(italic700, compat.findBestFont(new FontInfo[] {upright600, italic700}, 1));
        assertEquals(upright600, compat.findBestFont(new FontInfo[] {upright600, italic700}, 0));
    }

    @Test
    public void utilCopiesAndMapsTheFontFile() throws Exception {
        File first = TypefaceCompatUtil.createTempFontFile(context);
        File second = TypefaceCompatUtil.createTempFontFile(context);
        // Successive temp files differ only in a trailing counter: a first name ending in 0 is
        // followed by the same name ending in 1.
        assertEquals(first.getName().replaceAll("0$", "1"), second.getName());
        TypefaceCompatUtil.copyResourceToFile(first, context.getResources(), R.font.dejavu_sans);
        byte[] expected;
        try (InputStream in = context.getResources().openRawResource(R.font.dejavu_sans)) {
            expected = in.readAllBytes();
        }
        // ByteBuffer equality compares contents, so this checks the copy byte for byte.
        assertEquals(ByteBuffer.wrap(expected), ByteBuffer.wrap(Files.readAllBytes(first.toPath())));
        // The mapped buffer covers the whole file, so its capacity equals the resource's length.
        assertEquals(expected.length, TypefaceCompatUtil.mapUriToBuffer(context, null, Uri.fromFile(first)).capacity());
        // An unresolvable content URI gives null instead of an exception.
        assertNull(TypefaceCompatUtil.mapUriToBuffer(context, null, Uri.parse("content://nowhere/font")));
        // Both temp files are deleted here so the @After check finds the cache directory empty.
        first.delete();
        second.delete();
    }
}
