/*
 * Plain Activity that serves as a LifecycleOwner: its LifecycleRegistry is the Lifecycle handed to
 * observers, and the ReportFragment injected in onCreate forwards the activity's lifecycle events
 * into that registry. Key events pass straight through to the framework.
 */
package app.lifecycle;

import app.view.ViewStateMap;
import app.view.ViewState;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

import java.util.WeakHashMap;

public class LifecycleActivity extends Activity implements LifecycleOwner {

    /**
     * Created with the activity itself as owner; observers added through getLifecycle are driven
     * by this registry.
     */
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Only reads the shared view-state map; the value is not used.
            WeakHashMap<View, ViewState> viewStates = ViewStateMap.viewStates;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Only reads the shared view-state map; the value is not used.
            WeakHashMap<View, ViewState> viewStates = ViewStateMap.viewStates;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Moves the registry down to CREATED before the framework saves state, so observers leave
        // the started and resumed states first.
        this.lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this fragment no lifecycle events would reach the registry, and it would stay at
        // its initial state.
        ReportFragment.injectIfNeededIn(this);
    }
}
