package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import app.font.FontParser;
import fontprovider.FontContract;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCompatBase {
    public ConcurrentHashMap<Long, FontParser.FontFileFamily> familyCache = new ConcurrentHashMap<>();

    // Picks the font whose weight and italic flag are closest to the requested style
    public FontContract.FontInfo findBestFont(FontContract.FontInfo[] fonts, int style) {
        // Bit 1 of style selects bold, so the target weight is 700 rather than 400; bit 2 selects
        // italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        FontContract.FontInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontContract.FontInfo font : fonts) {
            // Weight distance is doubled so that even a 1-unit weight gap outranks an italic
            // mismatch. For a bold upright request, a 700 italic font scores 1 and a 600 upright
            // font scores 200.
            int score = (Math.abs(font.weight - targetWeight) * 2) + (font.italic == italic ? 0 : 1);
            // The strict comparison keeps the earlier font on a tie. An empty array returns null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    public Typeface createFromResourcesFamilyXml(Context context, FontParser.FontFileFamily fontFamily, Resources resources, int id) {
        throw null;
    }

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontContract.FontInfo[] fonts, int style) {
        throw null;
    }

    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        // A null temp file means no cache dir or no free name, and the method gives up.
        File fileCreateTempFontFile = TypefaceCompatUtil.createTempFontFile(context);
        if (fileCreateTempFontFile == null) {
            return null;
        }
        try {
            try {
                if (TypefaceCompatUtil.copyResourceToFile(fileCreateTempFontFile, resources, id)) {
                    return Typeface.createFromFile(fileCreateTempFontFile.getPath());
                }
                return null;
            } catch (RuntimeException e) {
                return null;
            }
        } finally {
            // The file is deleted on every path, including success, after the Typeface has been
            // built from it.
            fileCreateTempFontFile.delete();
        }
    }
}
