/*
 * Carries calls between a client app and this dictionary's service over Binder. Each method has a
 * transaction code FIRST_CALL_TRANSACTION plus its position. Proxy writes the interface token and
 * the arguments in declaration order, transacts, reads the exception header and then the result.
 * Stub.onTransact checks the token, reads the arguments in that same order, calls the
 * implementation and writes a no-exception header before the result. Within one process
 * asInterface returns the Stub itself, so calls skip parcels entirely.
 */
package com.paragon.Iservice;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (aidl shape): a client app's access to this dictionary's translations and sounds. */
public interface IEvrivoService extends IInterface {

    int getCurrentDictId() throws RemoteException;

    int getPairDictId() throws RemoteException;

    int getSoundFrequency(int artid, int dictid) throws RemoteException;

    int getSoundId(Uri artUri) throws RemoteException;

    boolean saveSound(String fileStr, int artid, int dictid) throws RemoteException;

    void translate(Uri artUri) throws RemoteException;

    String getTranslation(Uri artUri, boolean isFormated) throws RemoteException;

    boolean isRegistered() throws RemoteException;

    public static abstract class Stub extends Binder implements IEvrivoService {
        /**
         * Written by Proxy.begin and checked by enforceInterface; both sides must use the same
         * string or every call fails.
         */
        private static final String DESCRIPTOR = "com.paragon.Iservice.IEvrivoService";

        /**
         * Codes must stay contiguous from getCurrentDictId to isRegistered: onTransact's range
         * check relies on it, and client and service copies must number methods identically.
         */
        static final int TRANSACTION_getCurrentDictId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getPairDictId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSoundFrequency = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSoundId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_saveSound = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_translate = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getTranslation = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isRegistered = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object so queryLocalInterface on it finds the local implementation.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEvrivoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the caller is in this process; otherwise calls are marshalled
            // through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEvrivoService) {
                return (IEvrivoService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * A 1 flag precedes the Uri's own parcel form; a null Uri is just a 0, which readUri turns
         * back into null.
         */
        static void writeUri(Parcel parcel, Uri uri) {
            if (uri != null) {
                parcel.writeInt(1);
                uri.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        static Uri readUri(Parcel parcel) {
            return parcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(parcel) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers Binder's descriptor query without checking a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling.
            if (code < TRANSACTION_getCurrentDictId || code > TRANSACTION_isRegistered) {
                return super.onTransact(code, data, reply, flags);
            }
            // Consumes the token Proxy.begin wrote; skipping it would misalign every argument read
            // after it.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            case TRANSACTION_getCurrentDictId: {
                int result = getCurrentDictId();
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getPairDictId: {
                int result = getPairDictId();
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getSoundFrequency: {
                // Arguments come off the parcel in the order Proxy wrote them: artid, then dictid.
                int artid = data.readInt();
                int result = getSoundFrequency(artid, data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getSoundId: {
                int result = getSoundId(readUri(data));
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_saveSound: {
                // saveSound reads the file string first, then artid and dictid, matching the
                // Proxy's write order.
                String fileStr = data.readString();
                int artid = data.readInt();
                boolean result = saveSound(fileStr, artid, data.readInt());
                reply.writeNoException();
                // Booleans travel as int 1 or 0; the Proxy treats any non-zero as true.
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case TRANSACTION_translate:
                // No result: the reply only carries the no-exception header.
                translate(readUri(data));
                reply.writeNoException();
                break;
            case TRANSACTION_getTranslation: {
                Uri artUri = readUri(data);
                // The formatting flag follows the Uri as an int, non-zero meaning formatted.
                String result = getTranslation(artUri, data.readInt() != 0);
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            case TRANSACTION_isRegistered: {
                boolean result = isRegistered();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            }
            // Every code in range is handled, so the transaction reports success.
            return true;
        }

        private static class Proxy implements IEvrivoService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every outgoing call starts with the token that the Stub's enforceInterface checks.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            // sends the call and returns the reply, its exception read; the caller recycles it
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a blocking call that waits for the reply.
                    remote.transact(code, data, reply, 0);
                    // Reads the header the Stub wrote with writeNoException, rethrowing an
                    // exception the service reported.
                    reply.readException();
                } catch (RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            /**
             * Reads the single int result and releases the reply; used by all int and boolean
             * calls.
             */
            private int readInt(Parcel reply) {
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public int getCurrentDictId() throws RemoteException {
                return readInt(call(TRANSACTION_getCurrentDictId, begin()));
            }

            public int getPairDictId() throws RemoteException {
                return readInt(call(TRANSACTION_getPairDictId, begin()));
            }

            public int getSoundFrequency(int artid, int dictid) throws RemoteException {
                Parcel data = begin();
                data.writeInt(artid);
                data.writeInt(dictid);
                return readInt(call(TRANSACTION_getSoundFrequency, data));
            }

            public int getSoundId(Uri artUri) throws RemoteException {
                Parcel data = begin();
                writeUri(data, artUri);
                return readInt(call(TRANSACTION_getSoundId, data));
            }

            public boolean saveSound(String fileStr, int artid, int dictid) throws RemoteException {
                Parcel data = begin();
                data.writeString(fileStr);
                data.writeInt(artid);
                data.writeInt(dictid);
                return readInt(call(TRANSACTION_saveSound, data)) != 0;
            }

            public void translate(Uri artUri) throws RemoteException {
                Parcel data = begin();
                writeUri(data, artUri);
                // The reply holds nothing beyond the header, so it is released at once.
                call(TRANSACTION_translate, data).recycle();
            }

            public String getTranslation(Uri artUri, boolean isFormated) throws RemoteException {
                Parcel data = begin();
                writeUri(data, artUri);
                data.writeInt(isFormated ? 1 : 0);
                Parcel reply = call(TRANSACTION_getTranslation, data);
                // The service's string may be null, and it is returned as read.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            public boolean isRegistered() throws RemoteException {
                // The int result is turned back into a boolean, non-zero meaning registered.
                return readInt(call(TRANSACTION_isRegistered, begin())) != 0;
            }
        }
    }
}
