package inject;

import module.AppContextModule;
import module.ServiceModule;

/**
 * self always refers to this instance. Injectors built from it get the component through self.
 */
public final class ServiceComponent implements ApplicationComponent {
    public final ServiceComponent self;
    public final AppContextModule contextModule;

    /**
     * Injector for one service. It holds the shared parent component and the ServiceModule built
     * for that service.
     */
    public static final class ServiceInjectorImpl implements ServiceInjector {
        public final ServiceComponent parent;
        public final ServiceModule serviceModule;

        public ServiceInjectorImpl(ServiceComponent parent, ServiceModule serviceModule) {
            this.parent = parent;
            this.serviceModule = serviceModule;
        }
    }

    public ServiceComponent(AppContextModule contextModule) {
        this.self = this;
        this.contextModule = contextModule;
    }
}
