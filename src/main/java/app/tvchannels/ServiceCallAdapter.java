/*
 * Untyped ServiceCall that picks the IMdsRemote method from an integer code: 1 calls summarize
 * with the parameters cast to List, and any other value calls fetch with them cast to String.
 */
package app.tvchannels;

import android.os.RemoteException;

import app.mds.remote.IMdsRemote;

import java.util.List;

public final class ServiceCallAdapter implements ServiceCall
{
  public final int invoker;
  public final Object callParams;

  public ServiceCallAdapter(Object params, int type)
  {
    super();
    this.invoker = type;
    this.callParams = params;
  }

  public Object invoke(Object service) throws RemoteException
  {
    switch( this.invoker)
    {
      case  1: return((IMdsRemote)service).summarize((List)this.callParams);
      default:return((IMdsRemote)service).fetch((String)this.callParams);
    }
  }
}
