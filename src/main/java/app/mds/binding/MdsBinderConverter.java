/*
 * Turns a raw IBinder into an IMdsRemote through MdsRemoteStub.asInterface, and carries an int
 * type that is fixed at construction.
 */
package app.mds.binding;

import android.os.IBinder;

import app.mds.remote.IMdsRemote;
import app.tvchannels.BinderConverter;

/**
 * Marks the binder of the MDS remote service as one to be read through IMdsRemote; type tells
 * which converter this is.
 */
public class MdsBinderConverter implements BinderConverter<IBinder, IMdsRemote> {
    public final int type;

    public MdsBinderConverter(int type) {
        this.type = type;
    }

    @Override
    public IMdsRemote convert(IBinder binder) {
        return IMdsRemote.MdsRemoteStub.asInterface(binder);
    }
}
