/*
 * Runs a bound Android service whose binder is made once in the constructor and returned to every
 * client from onBind. onCreate builds the logger, then asks the application for its dependency
 * component and uses that component's context module to build the controller and the channel
 * service. The binder's stub can reach these through its service field. The remaining lifecycle
 * callbacks only log and defer to the base class.
 */
package uk.co.ixnera.templatewrapper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import channels.ChannelRepository;
import channels.ChannelService;
import channels.ProgramRepository;
import core.ServiceContext;
import di.ContextUtils;
import app.epg.AppLogger;
import inject.ServiceComponent;
import inject.ServiceComponentFactory;
import app.mds.remote.WrappersServiceStub;
import app.tvchannels.ChannelManager;

public class WrapperService extends Service {

    //  binder declaration
    public final WrappersServiceStub binder;
    /**
     * channelService, controller and logger stay null until onCreate runs, so nothing can use them
     * from the constructor.
     */
    public ChannelService channelService;
    public ServiceContext controller;
    public AppLogger logger;

    public WrapperService() {
        // The binder is made before onCreate, so it holds this service while the service's other
        // fields are still null.
        binder = new WrapperBinder(this);
    }

    /**
     * The binder handed to clients; the stub reads the service through it.
     */
    public static class WrapperBinder extends WrappersServiceStub {
        public final WrapperService service;

        public WrapperBinder(WrapperService service) {
            this.service = service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = new AppLogger(getApplicationContext());
        // Obtain the service's dependency component from the application
        ServiceComponent serviceComponent = ((ServiceComponent.ServiceInjectorImpl) ((ServiceComponentFactory) getApplication()).createComponent(this)).parent;
        // The casts below throw ClassCastException unless the application implements
        // ServiceComponentFactory and returns a ServiceComponent.ServiceInjectorImpl. Each
        // collaborator gets its own provideContext call.
        controller = new ServiceContext(new AppLogger(ContextUtils.provideContext(serviceComponent.contextModule)),
                new ChannelManager(new AppLogger(ContextUtils.provideContext(serviceComponent.contextModule)), MainActivity.class)
        );
        channelService = new ChannelService(ContextUtils.provideContext(serviceComponent.contextModule),
                new ChannelRepository(ContextUtils.provideContext(serviceComponent.contextModule)), new ProgramRepository(ContextUtils.provideContext(serviceComponent.contextModule)));
    }
    @Override
    public IBinder onBind(Intent intent) {
        logger.log(Log.INFO, "WrapperService onBind");
        // The same binder instance is returned for every bind.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.log(Log.INFO, "WrapperService onUnbind");
        // The base implementation returns false, so a later bind does not trigger onRebind.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        logger.log(Log.INFO, "WrapperService onDestroy");
        super.onDestroy();
    }
}
