package uk.co.ixnera.templatewrapper;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import channels.ChannelService;
import app.epg.AppLogger;
import programmes.ProgrammeRepository;
import provider.ProviderType;

import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Route the data to error page
 */
public class ErrorPageNavigator {

    public AppLogger logger;
    public final ChannelService channelService;
    public final ProgrammeRepository programmeRepository;

    public ErrorPageNavigator(AppLogger logger, ChannelService channelService) {
        this.logger = logger;
        this.channelService = channelService;
        this.programmeRepository = new ProgrammeRepository(logger);
    }


    /**
     * Common method to send the error reason to Error page
     * @param errorCode the error reason shown by the error page
     */
    public final void showErrorPage(int errorCode) {
        // The manager is reached through logger.activity, so the logger must hold an activity.
        FragmentManager fragmentManager = logger.activity.getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The key "CODE" must match the one ErrorFragment reads, and the int code is turned into a
        // string by String.valueOf.
        bundle.putString("CODE", String.valueOf(errorCode));
        Fragment errorFragment = new ErrorFragment();
        errorFragment.setArguments(bundle);

        // Replace the content of the fragment container with the error page
        int modifiers = ErrorFragment.class.getModifiers();
        // Throws unless ErrorFragment is public, not anonymous, and not a non-static member class.
        if (ErrorFragment.class.isAnonymousClass() || !Modifier.isPublic(modifiers)
                || ErrorFragment.class.isMemberClass() && !Modifier.isStatic(modifiers)) {
            throw new IllegalStateException(new StringBuilder("Fragment ")
                    .append(ErrorFragment.class.getCanonicalName())
                    .append(" must be a public static class to be  properly recreated from instance state.").toString());
        }
        int containerId = errorFragment.getId();
        // A new fragment has container 0, and any container other than fragment_container throws.
        if (containerId != 0 && containerId != R.id.fragment_container) {
            throw new IllegalStateException("Can't change container ID of fragment " + errorFragment + ": was " + errorFragment.getId()
                    + " now " + R.id.fragment_container);
        }
        fragmentTransaction.replace(R.id.fragment_container, errorFragment);

        // Commit the transaction without a state-loss check; it is dropped when the manager is
        // destroyed or has no host.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * True if the suffix of this app's package name belongs to the On Now provider
     */
    public final boolean isOnNowApp(){
        String appPackage = logger.context.getPackageName();
        ProviderType type = null;
        // For example, "uk.co.ixnera.abc" gives the key ".abc" with the dot included, so
        // bySuffix keys must start with a dot. Any other package leaves type null and returns
        // false.
        if (appPackage.startsWith("uk.co.ixnera")) {
            int lastIndexOf = appPackage.lastIndexOf(".");
            if (lastIndexOf >= 0) {
                type = ProviderType.bySuffix.get(appPackage.substring(lastIndexOf));
            }
        }
        return ProviderType.ON_NOW == type;
    }
    /**
     * True if at least one DTT channel is found
     */
    public final boolean hasDttChannels() {
        boolean isDttChannelReady = false;
        try {
            // Any exception counts as no channels, and true needs at least one returned channel.
            isDttChannelReady = programmeRepository.getChannels(1, 1).size() >= 1;
        } catch (Exception e) {
            isDttChannelReady = false;
        }
        logger.log(Log.INFO, "doesAnyDttChannelFind:" + isDttChannelReady);
        return isDttChannelReady;
    }


}
