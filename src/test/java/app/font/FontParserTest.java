/*
 * Parses the test font XML resources with FontParser under Robolectric and checks what each kind
 * of root gives. A provider family carries a font request plus a fetch strategy and a timeout. A
 * font-file family lists its entries in document order. Any other root throws. loadCertificates is
 * also tested on its own with a single string array, an array of arrays and the id 0.
 */
package app.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import uk.co.ixnera.templatewrapper.R;

@RunWith(RobolectricTestRunner.class)
public class FontParserTest {
    final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void providerFamilyCarriesTheRequestAndDefaults() throws Exception {
        // parse returns a general type, and this cast asserts that a provider root produces a
        // ProviderFamily.
        FontParser.ProviderFamily family = (FontParser.ProviderFamily) FontParser.parse(resources.getXml(R.font.family_provider), resources);
        assertEquals("uk.co.ixnera.fonts", family.request.getProviderAuthority());
        assertEquals("uk.co.ixnera.fontprovider", family.request.getProviderPackage());
        assertEquals("name=DejaVu Sans", family.request.getQuery());
        // Certificates are a list of sets, and each set is a list of byte arrays; index 1 is the
        // second set.
        List<List<byte[]>> certificates = family.request.getCertificates();
        assertEquals(2, certificates.size());
        assertArrayEquals("test certificate two".getBytes(), certificates.get(1).get(0));
        assertEquals(1, family.fetchStrategy);
        assertEquals(500, family.timeoutMs);
    }

    @Test
    public void certificatesComeFromOneStringArrayOrAnArrayOfThem() {
        // A single string array becomes one set whose first entry holds that string's bytes.
        assertArrayEquals("test certificate one".getBytes(), FontParser.loadCertificates(resources, R.array.font_certs_one).get(0).get(0));
        assertEquals(2, FontParser.loadCertificates(resources, R.array.font_certs).size());
        // Resource id 0 means no array and gives an empty list, not an exception.
        assertTrue(FontParser.loadCertificates(resources, 0).isEmpty());
    }

    @Test
    public void fontFamilyListsItsFontsInOrder() throws Exception {
        // Entries keep the order of the font elements in the XML.
        FontParser.FontFileEntry[] entries = ((FontParser.FontFileFamily) FontParser.parse(resources.getXml(R.font.family_files), resources)).entries;
        assertEquals(2, entries.length);
        assertEquals(300, entries[0].weight);
        assertFalse(entries[0].italic);
        assertEquals(0, entries[0].ttcIndex);
        assertEquals(R.font.dejavu_sans, entries[0].resourceId);
        // Only the end of fileName is checked; the path before it is not asserted.
        assertTrue(entries[0].fileName.endsWith("dejavu_sans.ttf"));
        assertEquals(700, entries[1].weight);
        assertTrue(entries[1].italic);
        assertEquals(1, entries[1].ttcIndex);
        // The second entry carries its variation settings string unchanged.
        assertEquals("'wght' 700", entries[1].variationSettings);
        assertEquals(R.font.dejavu_sans, entries[1].resourceId);
    }

    @Test(expected = XmlPullParserException.class)
    public void otherRootThrows() throws Exception {
        // A layout file is valid XML but not a font family, so its root is rejected.
        FontParser.parse(resources.getXml(R.layout.activity_main), resources);
    }
}
