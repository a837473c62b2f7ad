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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final Intent CHANNEL = new Intent(Intent.ACTION_SEND).setType("ply/request").putExtra("CHANNEL_isChannel", true);

    static Intent program(long endOfAvailability) {
        return new Intent(Intent.ACTION_SEND).setType("ply/request").putExtra("CONTENT_isProgram", true)
                .putExtra("CONTENT_CONTENT_URL", "https://content.example/show").putExtra("CONTENT_OnDemand_End_Of_Availability", endOfAvailability);
    }

    @Test
    public void withoutTheFeatureNothingIsForwardedAndNoErrorShows() throws Exception {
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
        for (Intent intent : new Intent[] {new Intent(), CHANNEL}) {
            MainActivity activity = Device.launch(intent);
            Intent forwarded = shadowOf(activity).getNextStartedActivity();
            assertEquals("uk.co.ixnera.player", forwarded.getPackage());
            assertEquals("uk.co.ixnera.action.PLAY", forwarded.getAction());
            assertEquals("fvp/ait", forwarded.getType());
            Bundle extras = forwarded.getExtras();
            assertEquals("FVP_AIT_URL", extras.getString("Request"));
            assertEquals("PLY", extras.getString("Mode"));
            assertEquals("https://mds.example/ait/templatewrapper.xml", extras.getString("Detail"));
            assertEquals("uk.co.ixnera.templatewrapper", extras.getString("Caller"));
            assertEquals("uk.co.ixnera.templatewrapper", extras.getString("StringsenderPackage"));
            assertEquals("uk.co.ixnera.player", extras.getString("requestingPackage"));
            assertTrue(activity.isFinishing());
        }
    }
}
