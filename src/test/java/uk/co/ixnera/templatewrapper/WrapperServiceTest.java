/*
 * Checks the numbered calls that CallingApp makes to WrapperService and what each leaves behind.
 * Call 1 returns the label and call 2 clears the default preferences. Call 3 syncs channel rows
 * and logos, call 4 lists browsable channels, call 5 writes preview programs and call 6 logs a
 * request to make a channel browsable. Results are read back through CallingApp.rows on TV
 * provider URIs and through the Robolectric log, with fixtures from Device.objects. Calls 4 to 6
 * need channels stored by call 3 first, so those tests always sync before anything else.
 */
package uk.co.ixnera.templatewrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.tv.TvContract;
import android.preference.PreferenceManager;

import app.epg.ChannelInfo;
import app.epg.ProgramInfo;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WrapperServiceTest {
    /**
     * JUnit creates a new test instance per method, so each test gets a fresh CallingApp.
     */
    final CallingApp caller = new CallingApp();

    /**
     * Appends a semicolon after each row's value, with a missing column written as null. For
     * example, three rows give a;b;null; in row order.
     */
    static String column(List<ContentValues> rows, String column) {
        StringBuilder values = new StringBuilder();
        for (ContentValues row : rows) {
            values.append(row.getAsString(column)).append(';');
        }
        return values.toString();
    }

    /**
     * Searches every message logged so far in the test.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void callOneGivesTheAppLabel() throws Exception {
        assertEquals("Template Wrapper", caller.call(1, data -> { }).readString());
    }

    @Test
    public void callTwoClearsTheSettings() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the entry is stored before call 2 runs.
        preferences.edit().putString("key", "value").commit();
        caller.call(2, data -> { });
        assertTrue(preferences.getAll().isEmpty());
    }

    @Test
    public void callThreeStoresTheNonLiveChannelsWithTheirLogos() throws Exception {
        // Unforced, yet it still syncs because the provider starts with no channels.
        caller.syncChannels(Device.objects("channels", ChannelInfo.class), false);
        List<ContentValues> channels = CallingApp.rows(TvContract.Channels.CONTENT_URI);
        // The fixture list yields three rows in this order, one TYPE_APP and two TYPE_REC.
        assertEquals("Template Wrapper;All categories;Drama;", column(channels, "display_name"));
        assertEquals("crid://ixnera.co.uk/templatewrapper;crid://digitaluk.co.uk/recommendations/categories/all;crid://digitaluk.co.uk/recommendations/drama;",
                column(channels, "input_id"));
        // The channel type is stored in the description column, and every row is a preview
        // channel.
        assertEquals("TYPE_APP;TYPE_REC;TYPE_REC;", column(channels, "description"));
        assertEquals("TYPE_PREVIEW;TYPE_PREVIEW;TYPE_PREVIEW;", column(channels, "type"));
        // The third row's app link parses back to an explicit MainActivity intent carrying the
        // channel's crid and the channel flag, the same shape as a channel request.
        Intent link = Intent.parseUri(channels.get(2).getAsString("app_link_intent_uri"), Intent.URI_INTENT_SCHEME);
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("crid://digitaluk.co.uk/recommendations/drama", link.getStringExtra("CHANNEL_CRID"));
        assertTrue(link.getBooleanExtra("CHANNEL_isChannel", false));
        byte[] logo;
        // Opens the first row's logo through its logo URI and compares it byte for byte with the
        // bundled channel_logo resource.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(TvContract.buildChannelLogoUri(channels.get(0).getAsLong("_id")));
             InputStream expected = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.channel_logo)) {
            logo = in.readAllBytes();
            assertArrayEquals(expected.readAllBytes(), logo);
        }
    }

    @Test
    public void callThreeSyncsOnlyWhenForcedOrEmptyAndDeletesChannelsNotListed() throws Exception {
        List<ChannelInfo> channels = Device.objects("channels", ChannelInfo.class);
        // Trace: the first sync stores 2 rows. The second, unforced, changes nothing because rows
        // exist, so the count stays 2. The forced sync of only the fourth entry still leaves 2,
        // and the forced sync of entries two to four leaves All categories and Drama.
        caller.syncChannels(channels.subList(0, 2), false);
        caller.syncChannels(channels, false);
        assertEquals(2, CallingApp.rows(TvContract.Channels.CONTENT_URI).size());
        // Every cursor opened by these queries has been closed.
        assertTrue(CallingApp.cursorsClosed());
        caller.syncChannels(channels.subList(3, 4), true);
        assertEquals(2, CallingApp.rows(TvContract.Channels.CONTENT_URI).size());
        caller.syncChannels(channels.subList(1, 4), true);
        assertEquals("All categories;Drama;", column(CallingApp.rows(TvContract.Channels.CONTENT_URI), "display_name"));
    }

    @Test
    public void channelsParcelNoFileDescriptors() {
        ChannelInfo channel;
        // Constructs until the hash code is odd. A negative odd hash gives -1 from %, which also
        // ends the loop.
        do {
            channel = new ChannelInfo();
        } while (channel.hashCode() % 2 == 0);
        assertFalse(new Intent().putExtra("channel", channel).hasFileDescriptors());
    }

    @Test
    public void callFourGivesTheBrowsableChannels() throws Exception {
        caller.syncChannels(Device.objects("channels", ChannelInfo.class), false);
        // Right after call 3, all three rows come back only with the first-time flag; without it,
        // none do, as none is browsable yet.
        assertEquals(3, caller.browsableChannels(true).size());
        assertEquals(0, caller.browsableChannels(false).size());
        assertTrue(CallingApp.cursorsClosed());
        // Marking row 3 browsable makes the non-first-time call return just that row, with name,
        // crid and type read back from display_name, input_id and description.
        caller.tv.update(TvContract.buildChannelUri(3), Device.values("browsable", "1"), null, null);
        List<ChannelInfo> visible = caller.browsableChannels(false);
        assertEquals(1, visible.size());
        assertEquals(3, visible.get(0).channelId);
        assertEquals("Drama", visible.get(0).name);
        assertEquals("crid://digitaluk.co.uk/recommendations/drama", visible.get(0).crid);
        assertEquals("TYPE_REC", visible.get(0).type);
    }

    @Test
    public void callFiveWritesTheConvertedProgramsBetweenLaunchCards() throws Exception {
        caller.syncChannels(Device.objects("channels", ChannelInfo.class), false);
        ChannelInfo channel = caller.browsableChannels(true).get(2);
        List<ProgramInfo> programs = Device.objects("programs", ProgramInfo.class);
        // Blanks the fourth program's identifier before the write.
        programs.get(3).identifier = "";
        // The write still returns 1.
        assertEquals(1, caller.updatePrograms(channel, programs));
        List<ContentValues> rows = CallingApp.rows(TvContract.buildPreviewProgramsUriForChannel(channel.channelId));
        // The rows are a launch card, four programs and a closing card. Cards have no title, the
        // genre Launch the player and aspect ratio 4; programs have ratio 0.
        assertEquals("null;1 \u00b7 News at Six;Drama Night;Quiz;Nature;null;", column(rows, "title"));
        assertEquals("Launch the player;null;null;null;null;Launch the player;", column(rows, "genre"));
        assertEquals("4;0;0;0;0;4;", column(rows, "poster_art_aspect_ratio"));
        ContentValues live = rows.get(1);
        // A live description joins the start-end time, the genre and a year with middle dots.
        assertEquals("18:00-18:30 \u00b7 News \u00b7 2026", live.getAsString("short_description"));
        // Live images carry width 272 and then the lcn as query parameters.
        assertEquals("https://img.example/live/attributed-titled/news6?w=272&lcn=1", live.getAsString("poster_art_uri"));
        assertEquals("https://img.example/live/attributed/news6?w=272&lcn=1", live.getAsString("thumbnail_uri"));
        // 1800000 ms is 30 minutes, so the end is the start plus that.
        assertEquals(1800000, (int) live.getAsInteger("duration_millis"));
        assertEquals(1797357600000L, (long) live.getAsLong("start_time_utc_millis"));
        assertEquals(1797357600000L + 1800000, (long) live.getAsLong("end_time_utc_millis"));
        // The play intent URI parses back to a ply/request with the content URL and channel id.
        Intent play = Intent.parseUri(live.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME);
        assertEquals("ply/request", play.getType());
        assertEquals("https://content.example/news", play.getStringExtra("CONTENT_CONTENT_URL"));
        assertEquals("11", play.getStringExtra("ChannelId"));
        // Program descriptions join their fields with middle dots.
        assertEquals("15 \u00b7 A. Actor \u00b7 B. Director \u00b7 2025", rows.get(2).getAsString("short_description"));
        assertEquals("https://img.example/banner/drama?w=272&lcn=44", rows.get(2).getAsString("poster_art_uri"));
        // This program gets a banner poster and no thumbnail.
        assertNull(rows.get(2).getAsString("thumbnail_uri"));
        assertEquals("https://img.example/vod/attributed-titled?w=272", rows.get(4).getAsString("poster_art_uri"));
        assertEquals("https://img.example/vod/attributed?w=272", rows.get(4).getAsString("thumbnail_uri"));

        // Rewriting with one program replaces the channel's rows, leaving only the opening card
        // and that program.
        assertEquals(1, caller.updatePrograms(channel, programs.subList(0, 1)));
        assertEquals("null;1 \u00b7 News at Six;", column(CallingApp.rows(TvContract.buildPreviewProgramsUriForChannel(channel.channelId)), "title"));
    }

    @Test
    public void callFiveWithoutAChannelWritesNothing() throws Exception {
        // A null channel is logged and nothing reaches the provider.
        caller.updatePrograms(null, Device.objects("programs", ProgramInfo.class));
        assertTrue(logged("channel is null"));
        assertEquals(0, CallingApp.rows(TvContract.PreviewPrograms.CONTENT_URI).size());
    }

    @Test
    public void callSixAsksForTheSingleChannelToBecomeBrowsable() throws Exception {
        // With exactly one channel stored, call 6 logs the enable request for channel id 1.
        caller.syncChannels(Device.objects("channels", ChannelInfo.class).subList(0, 1), false);
        caller.call(6, data -> { });
        assertTrue(logged("enableDefaultChannel packageName:uk.co.ixnera.templatewrapper channelId:1"));
    }
}
