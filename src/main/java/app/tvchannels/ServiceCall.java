package app.tvchannels;

import android.os.RemoteException;

/**
 * One call on the service interface P that gives R.
 */
public interface ServiceCall<P, R>
{
  R invoke(P service) throws RemoteException;
}
