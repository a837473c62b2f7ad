/*
 * Drives LifecycleActivity with Robolectric's ActivityController and checks its Lifecycle state.
 * After setup has run create, start and resume, the state is RESUMED. After saveInstanceState it
 * is CREATED, even though the controller never paused or stopped the activity.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleActivityTest {
    @Test
    public void lifecycleFollowsTheActivityAndDropsToCreatedOnSave() {
        ActivityController<LifecycleActivity> controller = Robolectric.buildActivity(LifecycleActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, controller.get().getLifecycle().getCurrentState());
        controller.saveInstanceState(new Bundle());
        assertEquals(Lifecycle.State.CREATED, controller.get().getLifecycle().getCurrentState());
    }
}
