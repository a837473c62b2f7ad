/*
 * Keeps the Service given at construction in a final field.
 */
package module;

import android.app.Service;

/**
 * Holds the service an injector is built for.
 */
public final class ServiceModule {
    public final Service service;

    public ServiceModule(Service service) {
        this.service = service;
    }
}
