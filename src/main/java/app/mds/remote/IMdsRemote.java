/*
 * Defines a two-method Binder interface and the client side used to call it. asInterface returns
 * the in-process implementation when the binder has one registered for the descriptor, and
 * otherwise wraps the binder in a proxy. Each proxy call writes the interface token and its
 * arguments into a pooled Parcel and sends a synchronous transaction, code 2 for fetch and code 1
 * for summarize. It then rethrows any exception the far side recorded and reads the result, so the
 * service must use the same codes and descriptor.
 */
package app.mds.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.epg.ServiceResult;

public interface IMdsRemote extends IInterface {
  abstract class MdsRemoteStub extends Binder implements IMdsRemote {
    public static IMdsRemote asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      // queryLocalInterface only yields an object when the service lives in this process, so
      // same-process callers skip parceling entirely.
      final IInterface iin = obj.queryLocalInterface("uk.co.ixnera.freeviewandroidtools.services.MdsRemoteService");
      if (iin != null && iin instanceof IMdsRemote) {
        return (IMdsRemote) iin;
      }
      return new MdsRemoteProxy(obj);
    }

    public static class MdsRemoteProxy implements IMdsRemote {
      public IBinder remote;

      public MdsRemoteProxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public ServiceResult fetch(String path) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("uk.co.ixnera.freeviewandroidtools.services.MdsRemoteService");
          data.writeString(path);
          if (!this.remote.transact(2, data, reply, 0)) {
            int ignored = MdsRemoteStub.NO_RESULT;
          }
          // readException must come before the result is read: it throws any exception the service
          // wrote, or else consumes the no-exception marker so the next read lines up.
          reply.readException();
          // A leading int of 0 marks a null result; any other value means a ServiceResult follows
          // in the reply.
          return reply.readInt() != 0 ? ServiceResult.CREATOR.createFromParcel(reply) : null;
        } finally {
          // Both parcels came from the pool in obtain, so they are returned in finally even when
          // the transaction throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String summarize(List<String> list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("uk.co.ixnera.freeviewandroidtools.services.MdsRemoteService");
          data.writeStringList(list);
          if (!this.remote.transact(1, data, reply, 0)) {
            int ignored = MdsRemoteStub.NO_RESULT;
          }
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

    public static final int NO_RESULT;

    static {
      NO_RESULT = 0;
    }
  }

  ServiceResult fetch(String path) throws RemoteException;

  String summarize(List<String> list) throws RemoteException;
}
