/*
 * Carries input-method events from one process to another over Binder: connection, disconnection
 * and switching of a single IMEServiceItem, additions, replacements and removals of item arrays,
 * and errors. Stub.asInterface turns an IBinder into this interface, returning either the local
 * object or a Proxy. Each Proxy method packs its arguments into a Parcel behind the interface
 * token and sends them under a fixed transaction code. On the receiving side, Stub.onTransact
 * checks the token, unpacks the arguments in the same order and calls the concrete implementation.
 * A static fallback implementation, set once through setDefaultImpl, serves proxies whose transact
 * returns false.
 */
package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIMEManagerCallbackApi1 extends IInterface {
    /**
     * Callbacks that take one item may receive null, because the proxy sends a presence flag and
     * the stub rebuilds null when that flag is 0.
     */
    public void onConnectedIME(IMEServiceItem item) throws RemoteException;

    public void onDisconnectedIME(IMEServiceItem item) throws RemoteException;

    public void onSwitchIME(IMEServiceItem item) throws RemoteException;

    /**
     * Array callbacks receive whatever createTypedArray rebuilds, so a null array sent by the
     * proxy arrives as null.
     */
    public void onAddedIME(IMEServiceItem[] items) throws RemoteException;

    public void onReplacedIME(IMEServiceItem[] oItems, IMEServiceItem[] nItems) throws RemoteException;

    public void onRemovedIME(IMEServiceItem[] items) throws RemoteException;

    public void onError(int errCode, String errMsg) throws RemoteException;


    /**
     * A concrete callback extends Stub and implements the seven methods, and incoming calls reach
     * them through onTransact.
     */
    public static abstract class Stub extends Binder implements IIMEManagerCallbackApi1 {
        /**
         * Written first into every request and checked by enforceInterface on receipt, so both
         * sides must use the identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerCallbackApi1";

        /**
         * Proxy and onTransact must agree on these codes; changing one side alone routes a call to
         * the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onAddedIME = 4;
        static final int TRANSACTION_onConnectedIME = 1;
        static final int TRANSACTION_onDisconnectedIME = 2;
        static final int TRANSACTION_onError = 7;
        static final int TRANSACTION_onRemovedIME = 6;
        static final int TRANSACTION_onReplacedIME = 5;
        static final int TRANSACTION_onSwitchIME = 3;

        /**
         * Wraps a remote IBinder. Each method waits for the remote call to finish, because
         * transact is called with flags 0 rather than as a one-way call.
         */
        private static class Proxy implements IIMEManagerCallbackApi1 {
            /**
             * Shared by every Proxy instance; Stub.setDefaultImpl sets it, and it is used only
             * when transact returns false.
             */
            public static IIMEManagerCallbackApi1 sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onConnectedIME(IMEServiceItem item) throws RemoteException {
                // Both parcels are taken from the framework pool and go back in the finally block,
                // even when writing or transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IIMEManagerCallbackApi1.Stub.DESCRIPTOR);

                    // Presence flag: 1 is followed by the item's six fields, and 0 stands alone
                    // for null. For example, passing null sends the token and then 0, and the
                    // receiver calls onConnectedIME(null).
                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onConnectedIME, _data, _reply, 0);
                    // If the transaction succeeded, or no fallback exists, readException rethrows
                    // any exception the receiver wrote into the reply. Otherwise the call goes to
                    // the default implementation with the original argument.
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onConnectedIME(item);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnectedIME(IMEServiceItem item) throws RemoteException {
                // Uses the same marshalling as onConnectedIME; only the transaction code differs.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IIMEManagerCallbackApi1.Stub.DESCRIPTOR);

                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onDisconnectedIME, _data, _reply, 0);
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onDisconnectedIME(item);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSwitchIME(IMEServiceItem item) throws RemoteException {
                // Uses the same marshalling as onConnectedIME; only the transaction code differs.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IIMEManagerCallbackApi1.Stub.DESCRIPTOR);

                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSwitchIME, _data, _reply, 0);
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onSwitchIME(item);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAddedIME(IMEServiceItem[] items) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);

                    // writeTypedArray writes the length and then each element's fields; a null
                    // array is written as length -1.
                    _data.writeTypedArray(items, 0);

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onAddedIME, _data, _reply, 0);
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onAddedIME(items);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReplacedIME(IMEServiceItem[] oItems, IMEServiceItem[] nItems) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IIMEManagerCallbackApi1.Stub.DESCRIPTOR);

                    // Old items go first and new items second, which is the order onTransact reads
                    // the two arrays in.
                    _data.writeTypedArray(oItems, 0);
                    _data.writeTypedArray(nItems, 0);

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onReplacedIME, _data, _reply, 0);
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onReplacedIME(oItems, nItems);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRemovedIME(IMEServiceItem[] items) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IIMEManagerCallbackApi1.Stub.DESCRIPTOR);

                    _data.writeTypedArray(items, 0);

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onRemovedIME, _data, _reply, 0);
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onRemovedIME(items);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IIMEManagerCallbackApi1.Stub.DESCRIPTOR);

                    // The int is written before the string to match the read order in onTransact.
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    if (_status || IIMEManagerCallbackApi1.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onError(errCode, errMsg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the same token this proxy writes into each request.
             */
            public String getInterfaceDescriptor() {
                return IIMEManagerCallbackApi1.Stub.DESCRIPTOR;
            }

        }


        /**
         * Registers this object under the descriptor so that queryLocalInterface in asInterface
         * finds it within the same process.
         */
        public Stub() {
            attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For an object in this process it returns that object, so
         * calls reach it directly without parcels; for a remote binder it returns a new Proxy.
         */
        public static IIMEManagerCallbackApi1 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
                if (iin != null && iin instanceof IIMEManagerCallbackApi1) {
                    return (IIMEManagerCallbackApi1) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        /**
         * Installs the fallback at most once. Any call after a successful one throws, while
         * passing null returns false and leaves the slot empty, so a later non-null call can still
         * succeed.
         */
        public static boolean setDefaultImpl(IIMEManagerCallbackApi1 impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
        }

        public static IIMEManagerCallbackApi1 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the rebuilt item for the three single-item cases.
            IMEServiceItem _arg0;

            switch (code) {
                case TRANSACTION_onConnectedIME:
                    // enforceInterface rejects a request whose token does not match DESCRIPTOR
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the proxy's presence flag: a nonzero value means six fields follow,
                    // and zero means the callback receives null.
                    if (data.readInt() != 0) {
                        _arg0 = IMEServiceItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onConnectedIME(_arg0);
                    // Writes the success marker that the proxy's readException expects at the
                    // front of the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDisconnectedIME:
                    data.enforceInterface(DESCRIPTOR);

                    if (data.readInt() != 0) {
                        _arg0 = IMEServiceItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onDisconnectedIME(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSwitchIME:
                    data.enforceInterface(DESCRIPTOR);

                    if (data.readInt() != 0) {
                        _arg0 = IMEServiceItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onSwitchIME(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAddedIME:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray reads the length and uses CREATOR for each element; a
                    // length of -1 yields null.
                    this.onAddedIME(data.createTypedArray(IMEServiceItem.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReplacedIME:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first array read becomes
                    // oItems and the second becomes nItems, matching the proxy's write order.
                    this.onReplacedIME(data.createTypedArray(IMEServiceItem.CREATOR), data.createTypedArray(IMEServiceItem.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRemovedIME:
                    data.enforceInterface(DESCRIPTOR);

                    this.onRemovedIME(data.createTypedArray(IMEServiceItem.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the string, mirroring the proxy's write order.
                    this.onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the framework's query for the interface name without calling
                // enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every callback does nothing and asBinder returns null, so subclasses can override only the
     * callbacks they need.
     */
    public static class Default implements IIMEManagerCallbackApi1 {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onConnectedIME(IMEServiceItem item) throws RemoteException {
        }

        @Override
        public void onDisconnectedIME(IMEServiceItem item) throws RemoteException {
        }

        @Override
        public void onSwitchIME(IMEServiceItem item) throws RemoteException {
        }

        @Override
        public void onAddedIME(IMEServiceItem[] items) throws RemoteException {
        }

        @Override
        public void onReplacedIME(IMEServiceItem[] oItems, IMEServiceItem[] nItems) throws RemoteException {
        }

        @Override
        public void onRemovedIME(IMEServiceItem[] items) throws RemoteException {
        }

        @Override
        public void onError(int errCode, String errMsg) throws RemoteException {
        }
    }

}
