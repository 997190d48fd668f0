/*
 * Defines a Binder IPC contract whose operations are named for showing, hiding, placing, rotating
 * and sizing a keyboard, setting a back-shadow value, and registering callbacks. Stub is the
 * receiving side: onTransact picks a method by transaction code, reads its arguments from the
 * incoming Parcel, calls the implementation, and writes a no-exception header followed by the
 * result. Proxy is the calling side: it writes the interface token and arguments in the same
 * order, sends them with transact, then reads the header and result back. Both sides must agree on
 * the descriptor, every code and every argument order. A process-wide fallback implementation can
 * be installed once and is used by Proxy when transact returns false.
 */
package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The contract that both a Stub subclass and Proxy implement; every method declares
 * RemoteException because a call may cross a process boundary.
 */
public interface IIMEServiceApi1 extends IInterface
{
    /**
     * Base class an implementation extends to receive calls; the class is itself the Binder, so
     * one object both holds the methods and answers transactions.
     */
    public static abstract class Stub extends Binder implements IIMEServiceApi1
    {
        /**
         * The interface token. Each proxy call writes it first and each onTransact case checks it
         * with enforceInterface before reading arguments. It is also the key queryLocalInterface
         * uses in asInterface, so changing it breaks both checks for peers still using the old
         * value.
         */
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMEServiceApi1";
        /**
         * Each code picks one method on the wire, covering 1 through 15 with each used once. The
         * proxy and stub look them up by the same constant, so renumbering one changes the wire
         * protocol for any peer built with the old numbers.
         */
        static final int TRANSACTION_addCallback = 12;
        static final int TRANSACTION_delCallback = 13;
        static final int TRANSACTION_getBackShadow = 8;
        static final int TRANSACTION_getKeyboardSize = 10;
        static final int TRANSACTION_getPosition = 4;
        static final int TRANSACTION_getRotation = 6;
        static final int TRANSACTION_getState = 2;
        static final int TRANSACTION_hideKeyboard = 11;
        static final int TRANSACTION_isSupportEnableEditorPanel = 15;
        static final int TRANSACTION_setBackShadow = 7;
        static final int TRANSACTION_setKeyboardSize = 9;
        static final int TRANSACTION_setPosition = 3;
        static final int TRANSACTION_setRotation = 5;
        static final int TRANSACTION_showKeyboard = 1;
        static final int TRANSACTION_showKeyboardNoEditorPanel = 14;

        public Stub()
        {
            // Registers this object under the descriptor, which lets asInterface in the same
            // process return it directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to this process and its local
         * interface is an IIMEServiceApi1, that object is returned and calls skip parceling
         * entirely. Otherwise a new Proxy is created on every call, so two calls with the same
         * remote binder yield two distinct wrappers.
         */
        public static IIMEServiceApi1 asInterface(IBinder obj)
        {
            IIMEServiceApi1 result = null;
            if (obj != null)
            {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && (iInterface instanceof IIMEServiceApi1))
                {
                    result = (IIMEServiceApi1)iInterface;
                }
                else
                {
                    result = new Proxy(obj);
                }
            }
            return result;
        }

        /**
         * Reads the static field kept on Proxy; it is null until setDefaultImpl succeeds.
         */
        public static IIMEServiceApi1 getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once per process. After a non-null impl is stored, any further call
         * throws IllegalStateException. Passing null returns false and leaves the field unset, so
         * a later call with a real implementation still succeeds.
         */
        public static boolean setDefaultImpl(IIMEServiceApi1 impl)
        {
            if (Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null)
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder()
        {
            // The stub is its own Binder, unlike Proxy, which returns the remote binder it wraps.
            return this;
        }

        /**
         * Each case reads arguments in exactly the order the matching proxy method writes them,
         * then writes writeNoException before any result, since the proxy's readException consumes
         * that header before reading the value. Cases return true directly; only the default
         * branch can change the returned result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            boolean result = true;
            // The reply to Binder's INTERFACE_TRANSACTION carries only the descriptor string, so
            // this branch writes no exception header and returns true.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_showKeyboard:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        IMEParameter _arg0;
                        // A nullable parcelable is sent as an int flag first: 0 means null and
                        // nothing follows, any other value means an IMEParameter follows. This
                        // matches the 1/0 flag written in Proxy.showKeyboard.
                        if (data.readInt() != 0) {
                            _arg0 = IMEParameter.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }

                        int _result = showKeyboard(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getState:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int _result = getState();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_setPosition:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the double array is read
                        // before the int that becomes the boolean. This matches the proxy's write
                        // order of array then 1/0. Swapping the reads would misparse the Parcel.
                        int _result = setPosition(data.createDoubleArray(), data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getPosition:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // The array is written with writeDoubleArray, which carries its own
                        // length, so the caller receives whatever length the implementation
                        // returns.
                        double[] _result = getPosition();
                        reply.writeNoException();
                        reply.writeDoubleArray(_result);
                        return true;
                    }
                    case TRANSACTION_setRotation:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int _result = setRotation(data.createDoubleArray());
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getRotation:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        double[] _result = getRotation();
                        reply.writeNoException();
                        reply.writeDoubleArray(_result);
                        return true;
                    }
                    case TRANSACTION_setBackShadow:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int _result = setBackShadow(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getBackShadow:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int _result = getBackShadow();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_setKeyboardSize:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // Width is read before height by left-to-right evaluation, matching the
                        // proxy writing width then height.
                        int _result = setKeyboardSize(data.readInt(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getKeyboardSize:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int[] _result = getKeyboardSize();
                        reply.writeNoException();
                        reply.writeIntArray(_result);
                        return true;
                    }
                    case TRANSACTION_hideKeyboard:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // Nothing follows the no-exception header, and the proxy reads nothing
                        // after readException for this code.
                        hideKeyboard();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_addCallback:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // The callback travels as a binder. The proxy writes
                        // callbackSes.asBinder(), or null, and here it is turned back into a
                        // callback object through that interface's Stub.asInterface.
                        addCallback(IIMESCallbackApi1.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_delCallback:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // Decoded the same way as addCallback, so the implementation receives the
                        // callback in the same form for removal as it did for registration.
                        delCallback(IIMESCallbackApi1.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_showKeyboardNoEditorPanel:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        IMEParameter _arg0;
                        if (data.readInt() != 0) {
                            // Same nullable-parcelable encoding as showKeyboard. The two cases
                            // differ only in which implementation method they call.
                            _arg0 = IMEParameter.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }

                        int _result = showKeyboardNoEditorPanel(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_isSupportEnableEditorPanel:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        boolean _result = isSupportEnableEditorPanel();
                        reply.writeNoException();
                        // A boolean is sent as an int, 1 for true and 0 for false. The proxy
                        // treats any non-zero value as true.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    default:
                    {
                        // Codes not listed here go to Binder's own handling, which returns false
                        // for codes it does not recognize. That value becomes this method's return
                        // value.
                        result = super.onTransact(code, data, reply, flags);
                    }
                }

            } else {
                reply.writeString(DESCRIPTOR);
            }
            return result;
        }

        /**
         * Client-side wrapper over a remote binder. Every method obtains two Parcels, writes the
         * token and arguments, and calls transact with flags 0, which waits for the reply. It then
         * calls readException and reads the result, and recycles both Parcels in finally. That
         * cleanup runs on normal returns, on the fallback return and when an exception propagates.
         */
        private static class Proxy implements IIMEServiceApi1
        {
            /**
             * Static, so one fallback is shared by every Proxy in the process. It is written only
             * through Stub.setDefaultImpl.
             */
            public static IIMEServiceApi1 sDefaultImpl;
            /**
             * The binder every call is sent through. asBinder returns it, so passing this proxy
             * back over Binder sends the original remote reference rather than a new one.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public void addCallback(IIMESCallbackApi1 callbackSes) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callbackSes != null ? callbackSes.asBinder() : null);
                    // If transact reports false and a fallback is installed, the call is repeated
                    // on the fallback with the original argument, and the reply Parcel is ignored.
                    // If no fallback is set, execution continues to readException as for a normal
                    // reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_addCallback, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().addCallback(callbackSes);
                            return;
                        }
                    }
                    // Consumes the header written by writeNoException. If the service wrote an
                    // exception instead, readException rethrows it here in the caller's thread.
                    _reply.readException();
                    return;
                } finally {
                    // Returns both Parcels to the pool. Because this is in finally, it also runs
                    // after the early return through the fallback.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void delCallback(IIMESCallbackApi1 callbackSes) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the callback exactly as addCallback does, so the service sees the
                    // same binder for a callback it registered earlier.
                    _data.writeStrongBinder(callbackSes != null ? callbackSes.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_delCallback, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().delCallback(callbackSes);
                            return;
                        }
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The result comes from createDoubleArray, so its length is whatever the service
             * wrote. A null array written by the service comes back as null. The Default
             * implementation also returns null, so callers have to handle null.
             */
            public double[] getPosition() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    double[] _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getPosition, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getPosition();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // Reading the array only after readException ensures an exception header is
                    // never misread as array data.
                    _result = _reply.createDoubleArray();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public double[] getRotation() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    double[] _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getRotation, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getRotation();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // Decoded like getPosition; the length is set by the sender, not checked here.
                    _result = _reply.createDoubleArray();
                    return _result;
                    
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * The value is sent as a single int with no range check on this side, so any limit on
             * it has to be enforced by the implementation. The returned int is passed back
             * unchanged from the service.
             */
            public int setBackShadow(int backgroundAlpha) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(backgroundAlpha);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setBackShadow, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().setBackShadow(backgroundAlpha);
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public int getBackShadow() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getBackShadow, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getBackShadow();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // The returned int is read right after the no-exception header, matching the
                    // stub's writeNoException then writeInt.
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * Width is written before height, and the stub reads them in that order. For example,
             * width 800 and height 400 go out as the ints 800 then 400 and arrive in the same
             * parameters.
             */
            public int setKeyboardSize(int width, int height) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setKeyboardSize, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().setKeyboardSize(width, height);
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * The result comes from createIntArray, so its length and whether it is null are
             * decided by the service. The Default implementation returns null.
             */
            public int[] getKeyboardSize() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int[] _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getKeyboardSize, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getKeyboardSize();
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.createIntArray();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * There is no return value, but readException is still called so an exception thrown
             * by the service reaches the caller.
             */
            public void hideKeyboard() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_hideKeyboard, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().hideKeyboard();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Not part of IIMEServiceApi1; it only reports the token this proxy writes on every
             * call.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public int getState() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getState();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // The state is a plain int with no mapping done on this side.
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * writeDoubleArray writes a length followed by the elements, and the flag follows as 1
             * or 0. For example, pos {0.1, 0.2, -1.5} with isfix true is written as the int 3,
             * three doubles, then the int 1. The array length is not checked here.
             */
            public int setPosition(double[] pos, boolean isfix) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDoubleArray(pos);
                    _data.writeInt(isfix ? 1 : 0);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setPosition, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().setPosition(pos, isfix);
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * Only the array is sent. Its length travels with it and is not checked on either side
             * of this file.
             */
            public int setRotation(double[] rot) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDoubleArray(rot);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setRotation, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().setRotation(rot);
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public int showKeyboard(IMEParameter param) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag the stub tests before it reads an IMEParameter. A
                    // null param is sent as a single 0 and the stub passes null to the
                    // implementation.
                    if (param != null) {
                        _data.writeInt(1);
                        // Flags 0 is passed to writeToParcel, so the object is written in its
                        // plain form for a call that waits for a reply.
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_showKeyboard, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().showKeyboard(param);
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Uses the same wire format as showKeyboard, a presence flag and then the parcelable;
             * only the transaction code differs.
             */
            public int showKeyboardNoEditorPanel(IMEParameter param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_showKeyboardNoEditorPanel, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().showKeyboardNoEditorPanel(param);
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSupportEnableEditorPanel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_isSupportEnableEditorPanel, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().isSupportEnableEditorPanel();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // Any non-zero int becomes true. The stub writes 1 or 0, so true arrives as 1
                    // and false as 0.
                    _result = _reply.readInt() != 0;
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


    }

    /**
     * An implementation that does nothing: void methods return immediately, int methods return 0,
     * the boolean method returns false, and array methods return null. It can be passed to
     * Stub.setDefaultImpl as the fallback.
     */
    public static class Default implements IIMEServiceApi1
    {
        public void addCallback(IIMESCallbackApi1 callbackSes) throws RemoteException
        {
        }

        public IBinder asBinder()
        {
            // Returning null means this object has no binder to send across processes.
            return null;
        }

        public void delCallback(IIMESCallbackApi1 callbackSes) throws RemoteException
        {
        }

        public int getBackShadow() throws RemoteException
        {
            return 0;
        }

        public int[] getKeyboardSize() throws RemoteException
        {
            // Returns null rather than an empty array, the same value a caller gets when the
            // service sends a null array.
            return null;
        }

        public double[] getPosition() throws RemoteException
        {
            return null;
        }

        public double[] getRotation() throws RemoteException
        {
            return null;
        }

        public int getState() throws RemoteException
        {
            return 0;
        }

        public void hideKeyboard() throws RemoteException
        {
        }

        public boolean isSupportEnableEditorPanel() throws RemoteException
        {
            return false;
        }

        public int setBackShadow(int backgroundAlpha) throws RemoteException
        {
            return 0;
        }

        public int setKeyboardSize(int width, int height) throws RemoteException
        {
            return 0;
        }

        public int setPosition(double[] pos, boolean isfix) throws RemoteException
        {
            return 0;
        }

        public int setRotation(double[] rot) throws RemoteException
        {
            return 0;
        }

        public int showKeyboard(IMEParameter param) throws RemoteException
        {
            return 0;
        }

        public int showKeyboardNoEditorPanel(IMEParameter param) throws RemoteException
        {
            return 0;
        }
    }

    /**
     * The callback is sent as its binder, and a null callback is sent as a null binder.
     */
    void addCallback(IIMESCallbackApi1 callbackSes) throws RemoteException;

    /**
     * Pairs with addCallback. The argument is encoded the same way, so the implementation can
     * match it against a registered callback.
     */
    void delCallback(IIMESCallbackApi1 callbackSes) throws RemoteException;

    double[] getPosition() throws RemoteException;

    double[] getRotation() throws RemoteException;

    int getState() throws RemoteException;

    void hideKeyboard() throws RemoteException;

    /**
     * The array is sent with its length and the flag as 1 or 0, in that order; the result is a
     * plain int from the service.
     */
    int setPosition(double[] pos, boolean isfix) throws RemoteException;

    int setRotation(double[] rot) throws RemoteException;

    /**
     * A null param is allowed and is sent as a 0 presence flag.
     */
    int showKeyboard(IMEParameter param) throws RemoteException;

    int showKeyboardNoEditorPanel(IMEParameter param) throws RemoteException;

    int setBackShadow(int backgroundAlpha) throws  RemoteException;

    int getBackShadow() throws RemoteException;

    /**
     * The order of width then height on the wire matches this parameter order.
     */
    int setKeyboardSize(int width, int height) throws RemoteException;

    int[] getKeyboardSize() throws RemoteException;

    /**
     * Sent as an int, where any non-zero value is read as true.
     */
    boolean isSupportEnableEditorPanel() throws RemoteException;
}
