package uk.co.ixnera.templatewrapper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import channels.ChannelService;
import channels.ChannelSource;
import channels.ProgrammeStore;
import core.ServiceContext;
import di.ContextUtils;
import app.epg.AppLogger;
import inject.AppComponent;
import inject.ServiceComponentFactory;
import app.mds.remote.WrappersServiceStub;
import app.tvchannels.ChannelManager;

public class WrapperService extends Service {

    //  binder declaration
    public final WrappersServiceStub binder;
    public ChannelService channelService;
    public ServiceContext controller;
    public AppLogger logger;

    public WrapperService() {
        // Built once in the constructor, so every bind receives the same binder instance.
        binder = new WrappersServiceStub() {};
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = new AppLogger(getApplicationContext());
        // Obtain the service's dependency component from the application
        AppComponent.ServiceComponent serviceComponent = (AppComponent.ServiceComponent) ((ServiceComponentFactory) getApplication()).createComponent(this);
        // The casts below throw ClassCastException unless the application implements
        // ServiceComponentFactory and returns a ServiceComponent. Each collaborator gets its own
        // provideContext call.
        controller = new ServiceContext(new AppLogger(ContextUtils.provideContext(serviceComponent.contextModule)),
                new ChannelManager(new AppLogger(ContextUtils.provideContext(serviceComponent.contextModule)), MainActivity.class)
        );
        channelService = new ChannelService(ContextUtils.provideContext(serviceComponent.contextModule),
                new ChannelSource(ContextUtils.provideContext(serviceComponent.contextModule)), new ProgrammeStore(ContextUtils.provideContext(serviceComponent.contextModule)));
    }
    @Override
    public IBinder onBind(Intent intent) {
        // logger is set in onCreate, which Android runs before onBind, so it is non-null here.
        logger.log(Log.INFO, "WrapperService onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.log(Log.INFO, "WrapperService onUnbind");
        // The inherited result is false, so onRebind is not called for later clients.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        logger.log(Log.INFO, "WrapperService onDestroy");
        super.onDestroy();
    }
}
