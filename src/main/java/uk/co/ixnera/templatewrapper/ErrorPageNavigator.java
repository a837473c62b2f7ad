package uk.co.ixnera.templatewrapper;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h_2;
import androidx.fragment.app.j_2;
import androidx.fragment.app.q_2;

import channels.ChannelService;
import app.epg.AppLogger;
import programmes.ProgrammeRepository;
import provider.ProviderType;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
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
        j_2 fragmentManager = ((h_2) logger.activity.f.a).e_4;
        Objects.requireNonNull(fragmentManager);
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        Bundle bundle = new Bundle();
        // The key "CODE" must match the one ErrorFragment reads, and the int code is turned into a
        // string by a_2.e.
        bundle.putString("CODE", android.support.v4.media.a_2.e(errorCode));
        Fragment errorFragment = new ErrorFragment();
        errorFragment.L(bundle);

        // Replace the content of the fragment container with the error page
        int modifiers = ErrorFragment.class.getModifiers();
        // Throws unless ErrorFragment is public, not anonymous, and not a non-static member class.
        if (ErrorFragment.class.isAnonymousClass() || !Modifier.isPublic(modifiers)
                || ErrorFragment.class.isMemberClass() && !Modifier.isStatic(modifiers)) {
            throw new IllegalStateException(android.support.v4.media.a_2.d("Fragment ")
                    .append(ErrorFragment.class.getCanonicalName())
                    .append(" must be a public static class to be  properly recreated from instance state.").toString());
        }
        int containerId = errorFragment.u;
        // A new fragment has container 0, and any container other than fragment_container throws.
        if (containerId != 0 && containerId != R.id.fragment_container) {
            throw new IllegalStateException("Can't change container ID of fragment " + errorFragment + ": was " + errorFragment.u
                    + " now 2131362010");
        }
        errorFragment.u = R.id.fragment_container;
        errorFragment.v = R.id.fragment_container;
        fragmentTransaction.b(new q_2.a_2(2, errorFragment));
        j_2 manager = fragmentTransaction.q;
        errorFragment.q = manager;

        // Commit the transaction
        if (fragmentTransaction.r) {
            throw new IllegalStateException("commit already called");
        }
        fragmentTransaction.r = true;
        int index = -1;
        // index stays -1 unless h is set. When it is set, the last entry of m is taken as a slot
        // in l, otherwise the transaction is appended to l.
        if (fragmentTransaction.h) {
            synchronized (manager) {
                ArrayList<Integer> available = manager.m;
                if (available != null && available.size() > 0) {
                    index = available.remove(available.size() - 1).intValue();
                    manager.l.set(index, fragmentTransaction);
                } else {
                    if (manager.l == null) {
                        manager.l = new ArrayList<>();
                    }
                    index = manager.l.size();
                    manager.l.add(fragmentTransaction);
                }
            }
        }
        fragmentTransaction.s = index;
        j_2 pendingManager = fragmentTransaction.q;
        synchronized (pendingManager) {
            // The transaction is added to c only when w is false and p is non-null. Otherwise
            // nothing more happens here.
            if (!pendingManager.w && pendingManager.p != null) {
                if (pendingManager.c == null) {
                    pendingManager.c = new ArrayList<>();
                }
                pendingManager.c.add(fragmentTransaction);
                pendingManager.h0();
            }
        }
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
