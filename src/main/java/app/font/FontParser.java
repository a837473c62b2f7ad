/*
 * Reads a font-family XML resource through a pull parser and returns either a ProviderFamily
 * holding a FontRequest, when the family names a font provider, or a FontFileFamily with one
 * FontFileEntry per font child. parse hands off to readFamilies, which calls readFont for each
 * font element, skip for elements it ignores, and loadCertificates, which uses decodeCertificates,
 * for provider certificates. Every TypedArray obtained here is recycled before parsing goes on.
 */
package app.font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;

import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontParser {
    private static FontFileEntry readFont(XmlPullParser parser, Resources resources) throws XmlPullParserException,
            IOException {
        // Each attribute is looked up first in the app namespace and, when absent there, under its
        // android: twin; weight defaults to 400 and style to 0.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
        int weightAttr = R.styleable.FontFamilyFont_fontWeight;
        if (!array.hasValue(weightAttr)) {
            weightAttr = R.styleable.FontFamilyFont_android_fontWeight;
        }
        int weight = array.getInt(weightAttr, 400);
        int styleAttr = R.styleable.FontFamilyFont_fontStyle;
        if (!array.hasValue(styleAttr)) {
            styleAttr = R.styleable.FontFamilyFont_android_fontStyle;
        }
        // Only a style value of 1 counts as italic; 0 or any other value gives false.
        boolean italic = ITALIC == array.getInt(styleAttr, NORMAL);
        int ttcAttr = R.styleable.FontFamilyFont_ttcIndex;
        if (!array.hasValue(ttcAttr)) {
            ttcAttr = R.styleable.FontFamilyFont_android_ttcIndex;
        }
        int vsAttr = R.styleable.FontFamilyFont_fontVariationSettings;
        if (!array.hasValue(vsAttr)) {
            vsAttr = R.styleable.FontFamilyFont_android_fontVariationSettings;
        }
        String variationSettings = array.getString(vsAttr);
        int ttcIndex = array.getInt(ttcAttr, 0);
        int resourceAttr = R.styleable.FontFamilyFont_font;
        if (!array.hasValue(resourceAttr)) {
            resourceAttr = R.styleable.FontFamilyFont_android_font;
        }
        // The same attribute is read twice, as a resource id (0 when it is not a reference) and as
        // its string form.
        int resourceId = array.getResourceId(resourceAttr, 0);
        String fileName = array.getString(resourceAttr);
        array.recycle();
        // For a self-closing font element the first next() already returns its END_TAG, so the
        // loop body never runs.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFileEntry(fileName, weight, italic, variationSettings, ttcIndex, resourceId);
    }


    /**
     * Expects the parser on a START_TAG and consumes events up to and including its matching
     * END_TAG, counting depth so nested elements are passed over whole; for example <a><b/></a>
     * goes 1, 2, 1, 0.
     */
    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException{
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }


    private static final int ITALIC = 1;
    private static final int NORMAL = 0;

    public interface FontFamilyResult {
    }

    /**
     * Result for a family served by a font provider: the request plus the fetch strategy and the
     * timeout in milliseconds read from the XML.
     */
    public static final class ProviderFamily implements FontFamilyResult {
        public final int fetchStrategy;
        public final FontRequest request;
        public final int timeoutMs;

        public ProviderFamily(FontRequest request, int fetchStrategy, int timeoutMs) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
        }
    }
    
    /**
     * Advances past everything before the first start tag and throws if the document ends first;
     * require then throws unless that tag is font-family.
     */
    private static FontFamilyResult readFamilies(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        int eventType;
        while (true) {
            eventType = parser.next();
            if (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {

            } else {
                break;
            }
        }
        if (eventType != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }


        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {

            TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),R.styleable.FontFamily);
            String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
            String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
            String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
            int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
            // Strategy defaults to 1 and the fetch timeout to 500 ms when the attributes are
            // missing.
            int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
            int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
            array.recycle();

            // A provider family needs all three of authority, package and query; if any is null
            // the element is read as a list of font files instead.
            if (authority != null && providerPackage != null && query != null) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    skip(parser);
                }
                // The font is fetched from a font provider.
                List certsPair = loadCertificates(resources, certsId);
                return new ProviderFamily(new FontRequest(authority, providerPackage, query, certsPair), strategy, timeoutMs);
            }

            ArrayList<FontFileEntry> fonts = new ArrayList<FontFileEntry>();
            // Only start tags are acted on: font elements become entries, other elements are
            // skipped whole, and text between them is ignored.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("font")) {
                        fonts.add(readFont(parser, resources));
                    } else {
                        skip(parser);
                    }
                }
            }
            // A family with no font children yields null rather than an empty family.
            if (!fonts.isEmpty()) {
                return new FontFileFamily((FontFileEntry[]) fonts.toArray(new FontFileEntry[fonts.size()]));
            }
            return null;
        }
        skip(parser);

        return null;
    }


    public static FontFamilyResult parse(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        return readFamilies(parser, resources);
    }


    /**
     * Decodes each string with Base64.DEFAULT flags (0) into one certificate's bytes, keeping
     * input order; a malformed string makes Base64.decode throw IllegalArgumentException.
     */
    public static List<byte[]> decodeCertificates(String[] certs) {
        List<byte[]> certificates = new ArrayList<byte[]>();
        for (String cert : certs) {
            certificates.add(Base64.decode(cert, 0));
        }
        return certificates;
    }

    /**
     * Id 0 gives an empty list without touching resources. Otherwise the first item's type decides
     * the layout: references mean an array of string arrays, each decoded into its own inner list
     * with zero ids skipped; anything else means the resource is itself one string array, giving a
     * single inner list. The finally block recycles the TypedArray on every return path.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certificatesId) {
        if (certificatesId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certificatesId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<List<byte[]>>();
            if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                // Each item references its own string array of certificates.
                for (int i = 0; i < typedArray.length(); i++) {
                    int certificateId = typedArray.getResourceId(i, 0);
                    if (certificateId != 0) {
                        result.add(decodeCertificates(resources.getStringArray(certificateId)));
                    }
                }
            } else {
                // The resource itself is a single string array of certificates.
                result.add(decodeCertificates(resources.getStringArray(certificatesId)));
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }
    /**
     * Attributes of one font element as read by readFont; fileName is the string form of its font
     * attribute and resourceId its reference, 0 when absent.
     */
    public static final class FontFileEntry {

        public final String fileName;
        public boolean italic;
        public int resourceId;
        public int ttcIndex;
        public String variationSettings;
        public int weight;

        public FontFileEntry(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }
    }

    public static final class FontFileFamily implements FontFamilyResult {

        public final FontFileEntry[] entries;

        public FontFileFamily(FontFileEntry[] entries) {
            this.entries = entries;
        }
    }
}
