/*
 * Drives MainActivity on a Robolectric device and checks each launch outcome: either a forwarded
 * play intent or one of five error pages. The Device flags switch, in order, the feature, accepted
 * terms, network and the MDS service, as Start's use shows, and each test turns one off to reach a
 * page. A good launch starts one activity in the player package and finishes. An error leaves the
 * activity open with a page whose code, texts and buttons are read back through Device helpers.
 * The extra button retries, opens the terms or opens network settings, and exit finishes.
 */
package uk.co.ixnera.templatewrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import programmes.ProgrammeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by many tests, so it is only passed to launch and setIntent and never modified.
     */
    static final Intent CHANNEL = new Intent(Intent.ACTION_SEND).setType("ply/request").putExtra("CHANNEL_isChannel", true);

    /**
     * The end of availability is an epoch millisecond. Tests pass now plus 3600000 (one hour) for
     * a playable program and now minus 1000 for an expired one.
     */
    static Intent program(long endOfAvailability) {
        return new Intent(Intent.ACTION_SEND).setType("ply/request").putExtra("CONTENT_isProgram", true)
                .putExtra("CONTENT_CONTENT_URL", "https://content.example/show").putExtra("CONTENT_OnDemand_End_Of_Availability", endOfAvailability);
    }

    @Test
    public void withoutTheFeatureNothingIsForwardedAndNoErrorShows() throws Exception {
        // With the feature off the layout still loads, but nothing is forwarded, no error page
        // shows and the activity stays open.
        new Device(false, true, true, true);
        MainActivity activity = Device.launch(new Intent());
        assertNotNull(activity.findViewById(R.id.fragment_container));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Device.errorPage(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playRequestIsForwardedWithTheMdsAddress() throws Exception {
        new Device(true, true, true, true);
        // An empty intent and a channel request both take the AIT path, so their forwarded intents
        // must match field for field.
        for (Intent intent : new Intent[] {new Intent(), CHANNEL}) {
            MainActivity activity = Device.launch(intent);
            Intent forwarded = shadowOf(activity).getNextStartedActivity();
            assertEquals("uk.co.ixnera.player", forwarded.getPackage());
            assertEquals("uk.co.ixnera.action.PLAY", forwarded.getAction());
            assertEquals("fvp/ait", forwarded.getType());
            Bundle extras = forwarded.getExtras();
            assertEquals("FVP_AIT_URL", extras.getString("Request"));
            assertEquals("PLY", extras.getString("Mode"));
            // Detail is the MDS address the fixture holds for the wrapper's package. The next test
            // removes it to reach the error path.
            assertEquals("https://mds.example/ait/templatewrapper.xml", extras.getString("Detail"));
            assertEquals("uk.co.ixnera.templatewrapper", extras.getString("Caller"));
            // Caller and StringsenderPackage carry the wrapper's own package, while
            // requestingPackage names the player target.
            assertEquals("uk.co.ixnera.templatewrapper", extras.getString("StringsenderPackage"));
            assertEquals("uk.co.ixnera.player", extras.getString("requestingPackage"));
            // A successful forward always finishes the wrapper.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void programIsForwardedWithItsContentUrl() throws Exception {
        new Device(true, true, true, true);
        // Ending one hour ahead keeps the program available, so it goes out in CNT mode with its
        // content URL as Detail rather than the AIT address.
        MainActivity activity = Device.launch(program(System.currentTimeMillis() + 3600000));
        Bundle extras = shadowOf(activity).getNextStartedActivity().getExtras();
        assertEquals("CNT", extras.getString("Mode"));
        assertEquals("https://content.example/show", extras.getString("Detail"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playRequestWithoutAnAddressShowsPageOneAndTryAgainRelaunches() throws Exception {
        Device device = new Device(true, true, true, true);
        // Emptying the address map leaves the AIT lookup with nothing, which gives FVP-300 and
        // starts no activity.
        device.mds.addresses.clear();
        MainActivity activity = Device.launch(CHANNEL);
        View page = Device.errorPage(activity);
        assertEquals("Unable to connect properly, sorry.", Device.text(page, R.id.textView_message));
        assertEquals("Error code: FVP-300", Device.text(page, R.id.textView_errorCode));
        assertEquals("Try again", Device.text(page, R.id.button_Extra));
        assertEquals("Exit", Device.text(page, R.id.button_exit));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Adding an address only after the page shows proves that Try again does a fresh lookup
        // rather than reusing the first result.
        device.mds.addresses.put("uk.co.ixnera.templatewrapper", "https://mds.example/retry");
        // The retry click goes through Device.settle, unlike the terms and exit clicks, and its
        // started activity is read only after settle returns.
        Device.settle(() -> page.findViewById(R.id.button_Extra).performClick());
        assertEquals("https://mds.example/retry", shadowOf(activity).getNextStartedActivity().getStringExtra("Detail"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestWhoseTargetCannotStartShowsPageOne() throws Exception {
        Device device = new Device(true, true, true, true);
        // checkActivities(true) makes Robolectric throw when no activity resolves the forwarded
        // intent. The launch then falls back to the FVP-300 page and the activity does not finish.
        shadowOf(device.app).checkActivities(true);
        MainActivity activity = Device.launch(CHANNEL);
        assertEquals("Error code: FVP-300", Device.text(Device.errorPage(activity), R.id.textView_errorCode));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unboundMdsServiceShowsPageOne() throws Exception {
        // The fourth flag false leaves the MDS service unbound, and even an empty intent then ends
        // on FVP-300.
        new Device(true, true, true, false);
        View page = Device.errorPage(Device.launch(new Intent()));
        assertEquals("Error code: FVP-300", Device.text(page, R.id.textView_errorCode));
    }

    @Test
    public void termsNotAcceptedShowPageTwoWhoseButtonOpensTheTerms() throws Exception {
        // With terms not accepted, page two shows no error code (Device.text reports the view as
        // hidden) and the exit button reads Cancel.
        new Device(true, false, true, true);
        MainActivity activity = Device.launch(CHANNEL);
        View page = Device.errorPage(activity);
        assertEquals("Accept the terms", Device.text(page, R.id.textView_mainTitle));
        assertEquals("(hidden)", Device.text(page, R.id.textView_errorCode));
        assertEquals("Cancel", Device.text(page, R.id.button_exit));
        // The extra button starts the settings app's terms activity in TOU mode and finishes the
        // wrapper.
        page.findViewById(R.id.button_Extra).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals("uk.co.ixnera.settings", terms.getPackage());
        assertEquals("uk.co.ixnera.action.TERMS", terms.getAction());
        assertEquals("fvp/tou", terms.getType());
        assertEquals("TOU", terms.getStringExtra("Mode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsButtonWithoutATermsRowKeepsThePage() throws Exception {
        Device device = new Device(true, false, true, true);
        // Deleting every routing row leaves the terms button with no target. With checkActivities
        // on, the press starts nothing and does not finish, so the page stays.
        device.config.delete(ProgrammeRepository.ROUTING_URI, null, null);
        shadowOf(device.app).checkActivities(true);
        MainActivity activity = Device.launch(CHANNEL);
        Device.errorPage(activity).findViewById(R.id.button_Extra).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitButtonFinishes() throws Exception {
        // Exit finishes even from the terms page.
        new Device(true, false, true, true);
        MainActivity activity = Device.launch(CHANNEL);
        Device.errorPage(activity).findViewById(R.id.button_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsPageThreeWhoseButtonOpensWifiSettings() throws Exception {
        // Network off gives FVP-200, and the extra button opens the system Wi-Fi settings.
        new Device(true, true, false, true);
        MainActivity activity = Device.launch(CHANNEL);
        View page = Device.errorPage(activity);
        assertEquals("Error code: FVP-200", Device.text(page, R.id.textView_errorCode));
        assertEquals("Network settings", Device.text(page, R.id.button_Extra));
        page.findViewById(R.id.button_Extra).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unsupportedIntentsShowPageFourAndTryAgainRelaunches() throws Exception {
        new Device(true, true, true, true);
        MainActivity activity = null;
        // Three requests fail verification: a type other than ply/request, a program flag set
        // false, and a ply/request with neither a program nor a channel flag.
        for (Intent intent : new Intent[] {new Intent().setType("text/plain"),
                new Intent().setType("ply/request").putExtra("CONTENT_isProgram", false),
                new Intent().setType("ply/request").putExtra("Other", 1)}) {
            activity = Device.launch(intent);
            View page = Device.errorPage(activity);
            assertEquals("Unable to verify the request, sorry.", Device.text(page, R.id.textView_message));
            assertEquals("Error code: FVP-400", Device.text(page, R.id.textView_errorCode));
        }
        // Swapping in a valid intent on the last failed activity shows that Try again rereads the
        // activity's current intent: the retry forwards an AIT request.
        activity.setIntent(CHANNEL);
        View page = Device.errorPage(activity);
        Device.settle(() -> page.findViewById(R.id.button_Extra).performClick());
        assertEquals("FVP_AIT_URL", shadowOf(activity).getNextStartedActivity().getStringExtra("Request"));
    }

    @Test
    public void expiredProgramShowsPageFive() throws Exception {
        new Device(true, true, true, true);
        // A past end of availability and a program with no end extra at all both land on FVP-500.
        for (Intent intent : new Intent[] {program(System.currentTimeMillis() - 1000),
                new Intent().setType("ply/request").putExtra("CONTENT_isProgram", true)}) {
            // Clearing the log each round makes the has-expired check see only this launch.
            ShadowLog.clear();
            View page = Device.errorPage(Device.launch(intent));
            assertEquals("(hidden)", Device.text(page, R.id.textView_mainTitle));
            assertEquals("(hidden)", Device.text(page, R.id.button_Extra));
            assertEquals("Error code: FVP-500", Device.text(page, R.id.textView_errorCode));
            assertEquals("Back", Device.text(page, R.id.button_exit));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("has expired")));
        }
    }
}
