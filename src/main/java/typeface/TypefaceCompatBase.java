/*
 * Builds Typeface objects by scoring font candidates against a requested bold/italic style and
 * loading the winner through a temporary cache file. findBestFont and createFromResourcesFamilyXml
 * both pick with score. createFromFontInfo copies its pick from a content URI, while
 * createFromResourcesFamilyXml hands its pick to createFromResourcesFontFile, which copies a raw
 * resource. Both loaders use TypefaceCompatUtil to create and fill the temp file, and they delete
 * it once the Typeface has been made. A family that produced a typeface is kept in familyCache
 * against that typeface.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import app.font.FontParser;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCompatBase {
    /**
     * Keyed by System.identityHashCode of the returned typeface, so a lookup needs that same
     * instance, not an equal one.
     */
    public ConcurrentHashMap<Long, FontParser.FontFileFamily> familyCache = new ConcurrentHashMap<>();

    // Picks the font whose weight and italic flag are closest to the requested style
    public FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        // Only the BOLD and ITALIC bits matter: BOLD selects weight 700, otherwise 400.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontsContractCompat.FontInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontsContractCompat.FontInfo font : fonts) {
            int score = score(font.getWeight(), font.isItalic(), targetWeight, italic);
            // The strict comparison keeps the earliest font on a tie, and an empty array returns
            // null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    // The distance that findBestFont and createFromResourcesFamilyXml both rank fonts by
    private static int score(int weight, boolean fontItalic, int targetWeight, boolean italic) {
        // Weight distance is doubled, so any weight gap outweighs the italic mismatch penalty of
        // 1. For target 700 italic, a 700 italic font scores 0, a 700 upright font scores 1 and a
        // 650 italic font scores 100.
        return (Math.abs(weight - targetWeight) * 2) + (fontItalic == italic ? 0 : 1);
    }

    // id is the requested style, scored as in findBestFont; the family is kept against the typeface
    public Typeface createFromResourcesFamilyXml(Context context, FontParser.FontFileFamily fontFamily, Resources resources, int id) {
        int targetWeight = (id & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (id & Typeface.ITALIC) != 0;
        FontParser.FontFileEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontParser.FontFileEntry entry : fontFamily.entries) {
            int score = score(entry.weight, entry.italic, targetWeight, italic);
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }
        // Reached only when the family has no entries.
        if (best == null) {
            return null;
        }
        // The style id is passed on unchanged, and best.resourceId decides which bytes are loaded.
        Typeface typeface = createFromResourcesFontFile(context, resources, best.resourceId, best.fileName, id);
        if (typeface != null) {
            // Only successful loads are recorded, against the returned instance.
            familyCache.put((long) System.identityHashCode(typeface), fontFamily);
        }
        return typeface;
    }

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        FontsContractCompat.FontInfo best = findBestFont(fonts, style);
        if (best == null) {
            return null;
        }
        // The temp file exists before the URI is opened, so the finally block below must delete it
        // on every path.
        File file = TypefaceCompatUtil.createTempFontFile(context);
        if (file == null) {
            return null;
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(best.getUri())) {
            // A null stream or a failed copy yields null instead of a typeface from a partial
            // file.
            if (inputStream != null && TypefaceCompatUtil.copyStreamToFile(file, inputStream)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        File fileCreateTempFontFile = TypefaceCompatUtil.createTempFontFile(context);
        if (fileCreateTempFontFile == null) {
            return null;
        }
        try {
            try {
                // A missing resource makes copyResourceToFile throw a RuntimeException, which the
                // catch below turns into null.
                if (TypefaceCompatUtil.copyResourceToFile(fileCreateTempFontFile, resources, id)) {
                    return Typeface.createFromFile(fileCreateTempFontFile.getPath());
                }
                return null;
            } catch (RuntimeException e) {
                return null;
            }
        } finally {
            // Deletion runs after createFromFile has read the file, on success and failure alike.
            fileCreateTempFontFile.delete();
        }
    }
}
