/*
 * Runs one call against a bound Android service and blocks the calling thread until it finishes.
 * callService binds with BIND_AUTO_CREATE, and the connection callback converts the binder through
 * the BinderConverter into an AtomicReference. The calling thread polls that reference every 100
 * ms for up to 4.5 seconds, then runs the ServiceCall and unbinds on success and on failure. Bind
 * refusals, timeouts and call failures all surface as RemoteServiceException.
 */
package app.tvchannels;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.epg.AppLogger;

import java.util.concurrent.atomic.AtomicReference;

public class RemoteServiceClient
{
  public final AppLogger logger;
  /**
   * The application context is used for both bindService and unbindService, so the binding does
   * not depend on the lifetime of the Context that was passed in.
   */
  public final Context appContext; // Context

  public RemoteServiceClient(Context cxt)
  {
    appContext = cxt.getApplicationContext();
    logger = new AppLogger(cxt);
  }

  public <RemoteService, Result> Result callService(Class<RemoteService> svcType, Intent serviceIntent, BinderConverter<IBinder, RemoteService> remoteify, ServiceCall<RemoteService, Result> client) throws RemoteServiceException
  {
    final String NAME = svcType.getSimpleName();
    // Shares the converted service between the connection callback and the waiting thread; a
    // non-null value is what counts as connected.
    final AtomicReference<RemoteService> ref = new AtomicReference<RemoteService>();

    final ServiceConnection conn = new ServiceConnection()
    {
      public void onServiceConnected(ComponentName name, IBinder service)
      {
        logger.log(Log.INFO, NAME + " connected");
        ref.set(remoteify.convert(service));
      }

      public void onServiceDisconnected(ComponentName name)
      {
        logger.log(Log.INFO, NAME + " disconnected");
      }
    };

    // 45 * 100 is 4500, and it is compared with elapsed milliseconds, so the wait lasts 4.5
    // seconds, or about 45 sleeps of 100 ms.
    final int maxWaitInSec = 45 * 100;

    try
    {
      appContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
    }
    catch( SecurityException callError)
    {
      throw( new RemoteServiceException(callError));
    }

    final long initialTime = System.currentTimeMillis();
    Boolean connected = Boolean.valueOf( ref.get() != null);

    while( !connected.booleanValue() && (Math.abs(System.currentTimeMillis() - initialTime) < maxWaitInSec))
    {
      try
      {
        Thread.sleep(100L);
      }
      catch( InterruptedException ineer)
      {
        // The interrupt flag is restored and waiting stops; the null check below then decides
        // between the call and the timeout exception.
        Thread.currentThread().interrupt();
        break;
      }

      connected = Boolean.valueOf( ref.get() != null);
    }    
    
    if( ref.get() == null)
    {
      // Unbinds before throwing so a connection that never arrived is not left bound.
      appContext.unbindService(conn);
      throw( new RemoteServiceException("Couldn't connect to " + NAME));
    }

    try
    {
      RemoteService rms = ref.get();

      return( client.invoke(rms));
    }
    catch( Exception bombed)
    {
      // Every exception from invoke, including RemoteException, is wrapped; the finally block
      // unbinds whether the call returned or threw.
      throw( new RemoteServiceException(bombed));
    }
    finally
    {
      appContext.unbindService(conn);
    }
  }

  // The actual Remote exception class
  public static class RemoteServiceException extends Exception
  {
    public RemoteServiceException(String message)
    {
      super(message);
    }

    public RemoteServiceException(Throwable cause)
    {
      super(cause);
    }
  }
}
