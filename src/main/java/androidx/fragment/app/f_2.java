package androidx.fragment.app;

import android.app.Service;

/**
 * Holds the service an injector is built for (not part of the fragment library).
 */
public final class f_2 {
    public final Service service;

    public f_2(Service service) {
        this.service = service;
    }
}
