/*
 * Application that builds one ServiceComponent around an AppContextModule at startup. Acting as
 * the ServiceComponentFactory, it gives each service an injector that pairs this shared component
 * with a ServiceModule made for that service.
 */
package uk.co.ixnera.templatewrapper;

import android.app.Application;
import android.app.Service;

import inject.ApplicationComponent;
import inject.ServiceComponent;
import inject.ServiceComponentFactory;
import inject.ServiceInjector;

import module.AppContextModule;
import module.ServiceModule;

import java.util.Objects;

public class WrapperApp extends Application implements ServiceComponentFactory {
    public ApplicationComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        this.component = new ServiceComponent(new AppContextModule(this));
    }

    @Override
    public ServiceInjector createComponent(Service service) {
        ApplicationComponent applicationComponent = this.component;
        ServiceModule serviceModule = new ServiceModule(service);
        ServiceComponent serviceComponent = (ServiceComponent) applicationComponent;
        // A cast lets null through, so this throws NullPointerException if createComponent runs
        // before onCreate has set the component.
        Objects.requireNonNull(serviceComponent);
        return new ServiceComponent.ServiceInjectorImpl(serviceComponent.self, serviceModule);
    }
}
