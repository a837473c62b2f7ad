/*
 * Contract for building a ServiceInjector for a given Android Service instance.
 */
package inject;

import android.app.Service;

public interface ServiceComponentFactory {
    ServiceInjector createComponent(Service service);
}
