/*
 * Defines a binder interface with one call, getServiceName, and the classes that carry that call
 * between processes. Stub.asInterface turns an IBinder into the interface: an object in the same
 * process is returned directly, and any other binder is wrapped in Proxy. Proxy writes the
 * interface token into a Parcel and sends TRANSACTION_getServiceName. Stub.onTransact checks that
 * token, calls the implementation, and writes back a no-exception marker followed by the name.
 * Default returns null from both of its methods.
 */
package com.example.laidianapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface  extends IInterface{

    /**
     * Implemented by Stub subclasses in the service. Through Proxy, the call can throw
     * RemoteException when the remote side reports a failure.
     */
    String getServiceName() throws RemoteException;


    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMyAidlInterface {
        /**
         * Both sides must use the same descriptor: Proxy writes it as the interface token,
         * onTransact enforces it, and asInterface uses it to find a local object.
         */
        private static final java.lang.String DESCRIPTOR = "com.example.laidianapp.IMyAidlInterface";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object itself when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.example.laidianapp.IMyAidlInterface interface,
         * generating a proxy if needed.
         */
        public static IMyAidlInterface asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is used as is, which skips Parcel marshalling altogether.
            if (iin!=null && iin instanceof IMyAidlInterface) {
                return ((IMyAidlInterface)iin);
            }
            return new Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * The first user transaction code. Any new method needs the next code plus matching
         * handling in onTransact and Proxy.
         */
        static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 0);
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with the descriptor string alone and reads
                    // nothing from data.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getServiceName: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceName = this.getServiceName();
                    // The marker must come before the string, because Proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(serviceName);
                    return true;
                }
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IMyAidlInterface {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override public String getServiceName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // If transact returns false and a default implementation has been set, that
                    // implementation's result is returned instead. The finally block still
                    // recycles both parcels.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceName, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceName();
                    }
                    // Rethrows any exception the service wrote in place of the no-exception
                    // marker.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * A single fallback shared by every Proxy, used only when a transaction returns false.
             */
            public static IMyAidlInterface sDefaultImpl;
        }

        public static boolean setDefaultImpl(IMyAidlInterface impl) {
            // Only the first non-null implementation is kept. Later calls, and calls with null,
            // return false and leave it unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMyAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /** No-op implementation that returns null for every call. */
    class Default implements IMyAidlInterface {
        @Override public IBinder asBinder() {
            return null;
        }

        @Override public String getServiceName() throws RemoteException {
            return null;
        }
    }
}
