/*
 * Checks three helpers behind launches and error pages. The first is how the navigator tells the
 * on-now app from the logger's package name. The second is where a launch made as the on-now app
 * forwards its request, and the third is how the programme repository picks channels by LCN. The
 * static helpers build an AppLogger whose context is wrapped so it reports a chosen package,
 * letting one test device pose as different apps. Each test first constructs a Device, whose
 * application and content rows the assertions read.
 */
package uk.co.ixnera.templatewrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import app.epg.AppLogger;
import app.epg.ChannelInfo;
import programmes.ProgrammeRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorPageNavigatorTest {
    /**
     * Only getPackageName is overridden, so every other call still reaches the original context.
     * The field is replaced after the AppLogger constructor has run, so the wrapper affects only
     * later reads of logger.context.
     */
    static AppLogger logger(Context context, String packageName) {
        AppLogger logger = new AppLogger(context);
        logger.context = new ContextWrapper(logger.context) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
        return logger;
    }

    /**
     * Passes null as the navigator's second argument; these tests only call isOnNowApp.
     */
    static ErrorPageNavigator navigator(Device device, String packageName) {
        return new ErrorPageNavigator(logger(device.app, packageName), null);
    }

    /**
     * Builds MainActivity with get(), so its lifecycle never runs, gives it a logger posing as the
     * on-now package, and calls the static launch handler directly. If nothing was started,
     * forwarded is null and the test fails with a NullPointerException rather than an assertion.
     */
    static Bundle launchOnNow(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).get();
        activity.log = logger(activity, "uk.co.ixnera.onnow");
        MainActivity.handleLaunch(activity);
        Intent forwarded = shadowOf(activity).getNextStartedActivity();
        assertEquals("uk.co.ixnera.onnow", forwarded.getStringExtra("Caller"));
        return forwarded.getExtras();
    }

    @Test
    public void loggerOfAPlainActivityHoldsNoActivity() {
        // A logger built on a plain Activity, not MainActivity, leaves its activity field null.
        assertNull(new AppLogger(Robolectric.buildActivity(Activity.class).get()).activity);
    }

    @Test
    public void onNowAppIsToldByItsPackageSuffix() throws Exception {
        Device device = new Device(true, true, true, true);
        // Only the exact on-now package passes; the wrapper's other packages are rejected.
        assertTrue(navigator(device, "uk.co.ixnera.onnow").isOnNowApp());
        assertFalse(navigator(device, "uk.co.ixnera.mdsclient").isOnNowApp());
        assertFalse(navigator(device, "uk.co.ixnera.templatewrapper").isOnNowApp());
        // Same last segment under another prefix is still rejected, so a match needs more than the
        // suffix.
        assertFalse(navigator(device, "com.other.onnow").isOnNowApp());
    }

    @Test
    public void onNowLaunchGoesToTheGuideTheScanOrTheProgramsChannel() throws Exception {
        Device device = new Device(true, true, true, true);
        // An intent with no type or extras asks for the guide in CUR mode.
        Bundle guide = launchOnNow(new Intent());
        assertEquals("FVP_EPG_REQ", guide.getString("Request"));
        assertEquals("CUR", guide.getString("Mode"));
        // A program request that carries a ChannelId goes live in LCN mode, with the channel id
        // copied into Detail, here 12.
        Bundle live = launchOnNow(new Intent().setType("ply/request").putExtra("CONTENT_isProgram", true).putExtra("ChannelId", "12"));
        assertEquals("FVP_LIV_REQ", live.getString("Request"));
        assertEquals("LCN", live.getString("Mode"));
        assertEquals("12", live.getString("Detail"));
        // Writing an ONID value into the channels table turns the same empty intent from a guide
        // request into a scan request that has no Mode. The config row therefore decides between
        // the two.
        device.config.update(ProgrammeRepository.CHANNELS_URI, Device.values("ONID", "8468"), null, null);
        Bundle scan = launchOnNow(new Intent());
        assertEquals("FVP_CHN_SCN", scan.getString("Request"));
        assertNull(scan.getString("Mode"));
    }

    @Test
    public void channelsAreSelectedInLcnOrderFromStartUpToMax() throws Exception {
        Device device = new Device(true, true, true, true);
        ProgrammeRepository repository = new ProgrammeRepository(new AppLogger(device.app));
        // Trace of getChannels(start, max): start 1 with max 10 gives all three, [1, 3, 7]. Start
        // 2 begins at the next LCN up, 3, and max 2 keeps two. Max 1 keeps only [3], and max 0
        // gives an empty list.
        assertEquals("[1, 3, 7]", lcns(repository.getChannels(1, 10)));
        assertEquals("[3, 7]", lcns(repository.getChannels(2, 2)));
        assertEquals("[3]", lcns(repository.getChannels(3, 1)));
        assertEquals("[]", lcns(repository.getChannels(1, 0)));
        // Results come in LCN order, so the first channel from start 1 is the fixture's LCN 1
        // entry.
        assertEquals("BBC One", repository.getChannels(1, 1).get(0).title);
    }

    /**
     * Joins the lcn fields in list order into List.toString form, for example [1, 3, 7], so order
     * and count are checked by one string comparison.
     */
    static String lcns(List<ChannelInfo> channels) {
        List<String> lcns = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            lcns.add(channel.lcn);
        }
        return lcns.toString();
    }
}
