package app.launch;

import uk.co.ixnera.templatewrapper.MainActivity;

public final class MainActivityTask implements Runnable {

    public final int action;
    public final MainActivity mainActivity;


    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.mainActivity = activity;
    }

    @Override
    public final void run() {
        // Every action value takes the default branch and runs MainActivity.handleLaunch on the
        // stored activity.
        switch (this.action) {
            default:
                MainActivity.handleLaunch(this.mainActivity);
                return;
        }
    }
}
