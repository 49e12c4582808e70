/*
 * Defines a binder interface with two calls, ending and answering a phone call, together with its
 * marshalling code. A service extends Stub, whose onTransact maps transaction codes to the two
 * methods. A client turns an IBinder into an ITelephony through asInterface and gets either the
 * local object or a Proxy, which writes each call into a Parcel and sends it with transact. When
 * the remote side does not handle a transaction, Proxy hands the call to the default
 * implementation registered through setDefaultImpl, if there is one.
 */
package com.eldeza.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITelephony extends IInterface {
    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {
        /**
         * The descriptor serves three roles: Proxy writes it as the interface token, onTransact
         * checks it, and asInterface uses it as the lookup key. Both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.eldeza.app.ITelephony";

        /**
         * Proxy and onTransact must use the same codes; changing the code on one side only routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_answerRingingCall = 2;

        static final int TRANSACTION_endCall = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it within the same process, so no Proxy is created there.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process.
         * Otherwise it returns a new Proxy that wraps the remote binder.
         */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITelephony) {
                return (ITelephony) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_answerRingingCall: {
                    // enforceInterface throws SecurityException when the token written by the
                    // caller does not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    this.answerRingingCall();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.endCall();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // This answers the Binder descriptor query without checking any interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITelephony {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean endCall() throws RemoteException {
                // Both parcels come from a shared pool and are recycled in finally, so neither may
                // be used after the method returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_endCall, _data, _reply, 0);
                    // A false status means the remote side did not handle the code. A registered
                    // default implementation then answers instead; without one, the reply is read
                    // as usual.
                    if (!_status && ITelephony.Stub.getDefaultImpl() != null) {
                        return ITelephony.Stub.getDefaultImpl().endCall();
                    }
                    // readException rethrows an exception that the remote side wrote in place of
                    // writeNoException.
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override

            public void answerRingingCall() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_answerRingingCall, _data, _reply, 0);
                    if (!_status && ITelephony.Stub.getDefaultImpl() != null) {
                        ITelephony.Stub.getDefaultImpl().answerRingingCall();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * This field is shared by every Proxy and is set at most once, through setDefaultImpl.
             */
            public static ITelephony sDefaultImpl;
        }

        /**
         * A second registration throws IllegalStateException. A null argument is rejected with
         * false and leaves the field unset.
         */
        public static boolean setDefaultImpl(ITelephony impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ITelephony getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: endCall reports false, answerRingingCall does nothing, and asBinder
     * has no binder to return.
     */
    class Default implements ITelephony {
        @Override
        public boolean endCall() throws RemoteException {
            return false;
        }

        @Override
        public void answerRingingCall() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
