/*
 * Static, so every caller shares one map; an entry disappears once its view is garbage collected.
 */
package app.view;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Shared map of per-view state, keyed weakly by the view.
 */
public class ViewStateMap {
    public static WeakHashMap<View, ViewState> viewStates = new WeakHashMap<>();
}
