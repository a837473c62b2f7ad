package app.view;

/**
 * State kept for one view in ViewStateMap.
 */
public class ViewState {
}
