package app.tvchannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.mds.remote.IMdsRemote;
import channels.RemoteServiceGetMdsAddressAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.ixnera.templatewrapper.Device;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceClientTest {
    static Object summarize() throws InterruptedException {
        Object[] result = new Object[1];
        Device.settle(() -> new Thread(() -> {
            try {
                result[0] = new RemoteServiceClient(RuntimeEnvironment.getApplication()).callService(IMdsRemote.class,
                        new Intent("uk.co.ixnera.action.MDS_REMOTE_SERVICE_CONNECT").setPackage("uk.co.ixnera.mdsclient"),
                        RemoteServiceGetMdsAddressAdapter.INSTANCE, new ServiceCallAdapter(Arrays.asList("a", "b"), 1));
            } catch (RemoteServiceClient.RemoteServiceException e) {
                result[0] = e;
            }
        }).start());
        return result[0];
    }

    @Test
    public void summarizeGoesOverTheBinder() throws Exception {
        new Device(true, true, true, true);
        assertEquals("2 item(s): a, b", summarize());
    }

    @Test
    public void serviceThatNeverConnectsFails() throws Exception {
        new Device(true, true, true, false);
        assertTrue(summarize() instanceof RemoteServiceClient.RemoteServiceException);
    }
}
