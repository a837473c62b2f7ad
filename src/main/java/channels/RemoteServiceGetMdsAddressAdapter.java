/*
 * One shared MdsBinderConverter, created with type 0 when the class loads.
 */
package channels;

import app.mds.binding.MdsBinderConverter;

/**
 * The converter that MainActivity hands to RemoteServiceClient to fetch the MDS address.
 */
public final class RemoteServiceGetMdsAddressAdapter {
    public static final MdsBinderConverter INSTANCE = new MdsBinderConverter(0);
}
