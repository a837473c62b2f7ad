/*
 * Stand-in for the MDS remote service of the package uk.co.ixnera.mdsclient (action
 * uk.co.ixnera.action.MDS_REMOTE_SERVICE_CONNECT). It answers the two transactions of
 * IMdsRemote's proxy: code 2 fetch(caller) gives the address its user put in addresses for that
 * caller (none for an unknown one), code 1 summarize(list) a text made from the list. It attaches
 * no local interface, so callers go through the proxy and the parcels.
 */
package standin;

import android.os.Parcel;
import android.os.RemoteException;

import app.epg.ServiceResult;
import app.mds.remote.IMdsRemote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MdsRemoteService extends IMdsRemote.MdsRemoteStub {
    public static final String DESCRIPTOR = "uk.co.ixnera.freeviewandroidtools.services.MdsRemoteService";

    public final Map<String, String> addresses = new HashMap<>();

    @Override
    public ServiceResult fetch(String caller) {
        String address = addresses.get(caller);
        return address == null ? null : new ServiceResult(address);
    }

    @Override
    public String summarize(List<String> list) {
        return list.size() + " item(s): " + String.join(", ", list);
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 2) {
            data.enforceInterface(DESCRIPTOR);
            ServiceResult result = fetch(data.readString());
            reply.writeNoException();
            reply.writeInt(result == null ? 0 : 1);
            if (result != null) {
                result.writeToParcel(reply, 0);
            }
            return true;
        }
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            String text = summarize(data.createStringArrayList());
            reply.writeNoException();
            reply.writeString(text);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
