/*
 * Declares a one-call Binder interface through which a service delivers a string and a flag to a
 * client's callback. A Stub subclass runs on the receiving side, and asInterface returns it
 * directly in its own process or a Proxy around a remote binder. The Proxy writes the token, the
 * string and the flag in a fixed order, and onTransact reads them back in that same order before
 * calling onResult.
 */
package com.paragon.Iservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (aidl shape): the client's callback, told when a translation asked for is ready. */
public interface IRemoteServiceCallback extends IInterface {

    void onResult(String s, boolean b) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.paragon.Iservice.IRemoteServiceCallback";

        /**
         * Both sides must use the same code for onResult, which is the first user transaction.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteServiceCallback) {
                return (IRemoteServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onResult:
                data.enforceInterface(DESCRIPTOR);
                // Reads in write order, string then int; a nonzero int becomes true.
                onResult(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteServiceCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void onResult(String s, boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    // A boolean crosses the Parcel as an int, 1 for true and 0 for false.
                    data.writeInt(b ? 1 : 0);
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // The call blocks until the reply arrives, since flags are 0, and then
                    // rethrows any exception the remote side reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
