/*
 * Runs as a single JUnit test so the app can be exercised by hand, printing each effect as a ==
 * line. System properties set the Device flags and choose either a MainActivity launch or a
 * sequence of WrapperService calls. A launch is reported, one error-page button may be pressed,
 * and the report is printed again. A call sequence carries the channel list from call to call and
 * ends by dumping the TV provider's channel and program rows.
 */
package uk.co.ixnera.templatewrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.os.Bundle;
import android.view.View;

import app.epg.ChannelInfo;
import app.epg.ProgramInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part and launches MainActivity with -Dintent (Intent.parseUri form),
 * or plays the calling app of WrapperService with -Dcalls (e.g. 3,4,5). Switches: -Dfeature,
 * -Dtou, -Dnetwork, -Dmds =false; -Dpress=extra|exit presses an error page button; -DforceSync
 * and -DfirstTime for calls 3 and 4. Run with mvn -q test -Dtest=Start ...
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Anything but the exact string false, including an unset property, counts as on, so every
     * switch defaults to true.
     */
    static boolean on(String name) {
        return !"false".equals(System.getProperty(name));
    }

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to the console, so app logging appears among the report lines.
        ShadowLog.stream = System.out;
        new Device(on("feature"), on("tou"), on("network"), on("mds"));
        if (System.getProperty("calls") != null) {
            play(System.getProperty("calls"));
            return;
        }
        // With no intent property, the URI #Intent;end parses to an empty intent.
        MainActivity activity = Device.launch(Intent.parseUri(System.getProperty("intent", "#Intent;end"), 0));
        report(activity);
        View page = Device.errorPage(activity);
        String press = System.getProperty("press");
        // Nothing is pressed when the launch showed no error page.
        if (press != null && page != null) {
            System.out.println("== pressing " + press);
            // Any press value other than exit presses the extra button.
            Device.settle(() -> page.findViewById("exit".equals(press) ? R.id.button_exit : R.id.button_Extra).performClick());
            report(activity);
        }
    }

    static void report(MainActivity activity) {
        // Drains every started activity in order, since each getNextStartedActivity call removes
        // the one it returns.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("== started activity: package=" + started.getPackage() + " action=" + started.getAction() + " type=" + started.getType());
            Bundle extras = started.getExtras();
            // An intent without extras prints only its header line.
            for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
                System.out.println("==   " + key + "=" + extras.get(key));
            }
        }
        View page = Device.errorPage(activity);
        if (page != null) {
            // Newlines in the message are flattened so each page prints on one line.
            System.out.println("== error page: title=" + Device.text(page, R.id.textView_mainTitle) + " | message=" + Device.text(page, R.id.textView_message).replace('\n', ' ')
                    + " | code=" + Device.text(page, R.id.textView_errorCode) + " | extra=" + Device.text(page, R.id.button_Extra) + " | exit=" + Device.text(page, R.id.button_exit));
        }
        System.out.println("== MainActivity finished: " + activity.isFinishing());
    }

    static void play(String calls) throws Exception {
        CallingApp caller = new CallingApp();
        // Starts from the fixture channels. Call 4 replaces them with what the provider returns,
        // so a later call 5 uses a provider row id.
        List<ChannelInfo> channels = Device.objects("channels", ChannelInfo.class);
        for (String call : calls.split(",")) {
            switch (call.trim()) {
                case "1":
                    System.out.println("== call 1: " + caller.call(1, data -> { }).readString());
                    break;
                case "3":
                    // forceSync needs the exact string true, so unlike the other switches it
                    // defaults to off.
                    caller.syncChannels(channels, "true".equals(System.getProperty("forceSync")));
                    System.out.println("== call 3 done");
                    break;
                case "4":
                    // firstTime goes through on(), so it defaults to true.
                    channels = caller.browsableChannels(on("firstTime"));
                    System.out.println("== call 4: " + channels);
                    break;
                case "5":
                    // Call 5 uses the last channel of the current list; an empty list throws
                    // IndexOutOfBoundsException.
                    ChannelInfo channel = channels.get(channels.size() - 1);
                    System.out.println("== call 5 on channel " + channel.channelId + ": " + caller.updatePrograms(channel, Device.objects("programs", ProgramInfo.class)));
                    break;
                default:
                    // Any other number goes through the generic call with no data written; a
                    // non-numeric entry throws NumberFormatException.
                    caller.call(Integer.parseInt(call.trim()), data -> { });
                    System.out.println("== call " + call + " done");
            }
        }
        for (ContentValues row : CallingApp.rows(TvContract.Channels.CONTENT_URI)) {
            System.out.println("== channel " + row);
        }
        for (ContentValues row : CallingApp.rows(TvContract.PreviewPrograms.CONTENT_URI)) {
            // Hides null columns so each program line shows only the values that were set.
            row.keySet().removeIf(key -> row.get(key) == null);
            System.out.println("== program " + row);
        }
    }
}
