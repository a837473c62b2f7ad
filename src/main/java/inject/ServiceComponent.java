package inject;

import androidx.fragment.app.f_2;

import module.AppContextModule;

/**
 * self always refers to this instance. Injectors built from it get the component through self.
 */
public final class ServiceComponent implements ApplicationComponent {
    public final ServiceComponent self;
    public final AppContextModule contextModule;

    /**
     * Injector for one service. It holds the shared parent component and the f_2 built for that
     * service.
     */
    public static final class FragmentHolder implements ServiceInjector {
        public final ServiceComponent parent;
        public final f_2 fragment;

        public FragmentHolder(ServiceComponent parent, f_2 fragment) {
            this.parent = parent;
            this.fragment = fragment;
        }
    }

    public ServiceComponent(AppContextModule contextModule) {
        this.self = this;
        this.contextModule = contextModule;
    }
}
