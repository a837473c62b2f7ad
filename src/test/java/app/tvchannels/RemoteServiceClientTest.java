/*
 * Runs RemoteServiceClient.callService off the main thread against the MDS service that Device
 * registers, and checks either the result or the exception it throws. summarize uses the shared
 * converter with a ServiceCallAdapter. call accepts any converter and call, so a test can pass
 * lambdas. Each test builds a Device first, and its last flag decides whether the MDS service can
 * be bound.
 */
package app.tvchannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;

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
        return call(RemoteServiceGetMdsAddressAdapter.INSTANCE, new ServiceCallAdapter(Arrays.asList("a", "b"), 1));
    }

    static Object call(BinderConverter<IBinder, IMdsRemote> converter, ServiceCall<IMdsRemote, ?> call) throws InterruptedException {
        // A one-element array carries either the result or the caught exception out of the thread.
        Object[] result = new Object[1];
        // The thread is unnamed, so its default Thread-N name makes settle keep idling the main
        // looper until callService returns.
        Device.settle(() -> new Thread(() -> {
            try {
                result[0] = new RemoteServiceClient(RuntimeEnvironment.getApplication()).callService(IMdsRemote.class,
                        new Intent("uk.co.ixnera.action.MDS_REMOTE_SERVICE_CONNECT").setPackage("uk.co.ixnera.mdsclient"),
                        converter, call);
            } catch (RemoteServiceClient.RemoteServiceException e) {
                // A failure is returned as the exception object, so tests check it with
                // instanceof.
                result[0] = e;
            }
        }).start());
        return result[0];
    }

    @Test
    public void summarizeGoesOverTheBinder() throws Exception {
        new Device(true, true, true, true);
        // The list "a", "b" goes over the binder and comes back as a count followed by the items.
        assertEquals("2 item(s): a, b", summarize());
    }

    @Test
    public void callersOwnConverterAndCallAreUsed() throws Exception {
        new Device(true, true, true, true);
        assertEquals("1 item(s): x", call(binder -> IMdsRemote.MdsRemoteStub.asInterface(binder), service -> service.summarize(Arrays.asList("x"))));
    }

    @Test
    public void serviceThatNeverConnectsFails() throws Exception {
        new Device(true, true, true, false);
        assertTrue(summarize() instanceof RemoteServiceClient.RemoteServiceException);
        // Once the call has failed, no service connection is left bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
