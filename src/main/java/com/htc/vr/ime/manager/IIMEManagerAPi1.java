/*
 * Defines a Binder interface for listing input method service items, choosing the current one,
 * reading it back, and registering or removing callbacks. A caller gets an implementation from
 * Stub.asInterface, which returns the local object when the binder lives in this process and
 * otherwise wraps it in a Proxy. The Proxy writes the descriptor token and arguments into a Parcel
 * and sends them under a transaction code. Stub.onTransact on the serving side checks the token,
 * unpacks the arguments, calls the abstract method and writes the reply. A process-wide fallback
 * set through setDefaultImpl is used by the Proxy only when the remote side reports a code as
 * unhandled.
 */
package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IIMEManagerAPi1 extends IInterface {
   IMEServiceItem[] getAllIMEService() throws RemoteException;

   boolean setCurrentIMEService(IMEServiceItem item) throws RemoteException;

   IMEServiceItem getCurrentIMEService() throws RemoteException;

   void addCallback(IIMEManagerCallbackApi1 callback) throws RemoteException;

   void delCallback(IIMEManagerCallbackApi1 callback) throws RemoteException;

   public abstract static class Stub extends Binder implements IIMEManagerAPi1 {
      private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerAPi1";
      /**
       * Stub.onTransact and Proxy both use these codes, so renumbering one breaks any peer process
       * that still sends or expects the old numbers.
       */
      static final int TRANSACTION_getAllIMEService = 1;
      static final int TRANSACTION_setCurrentIMEService = 2;
      static final int TRANSACTION_getCurrentIMEService = 3;
      static final int TRANSACTION_addCallback = 4;
      static final int TRANSACTION_delCallback = 5;

      /**
       * Registering under the descriptor lets queryLocalInterface in asInterface find this object
       * when it is used in the same process.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * A null binder gives null. A binder from this process returns the Stub itself, so calls are
       * plain Java calls with no parceling. Any other binder is wrapped in a new Proxy on each
       * call.
       */
      public static IIMEManagerAPi1 asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin != null && iin instanceof IIMEManagerAPi1 ? (IIMEManagerAPi1)iin : new IIMEManagerAPi1.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case TRANSACTION_getAllIMEService:
            // Reads the token written by writeInterfaceToken, and it must be the first read so
            // later reads line up. A descriptor mismatch makes it throw.
            data.enforceInterface(DESCRIPTOR);
            IMEServiceItem[] _result = this.getAllIMEService();
            reply.writeNoException();
            // A null array is written as length -1 and reads back as null.
            reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
         case TRANSACTION_setCurrentIMEService:
            data.enforceInterface(DESCRIPTOR);
            IMEServiceItem _arg0;
            // A presence flag precedes the item: 1 means a parcelled IMEServiceItem follows, 0
            // means null. This mirrors the write in Proxy.setCurrentIMEService.
            if (0 != data.readInt()) {
               _arg0 = IMEServiceItem.CREATOR.createFromParcel(data);
            } else {
               _arg0 = null;
            }

            boolean _result1 = this.setCurrentIMEService(_arg0);
            reply.writeNoException();
            // The boolean travels as an int, and the Proxy treats any nonzero value as true.
            reply.writeInt(_result1 ? 1 : 0);
            return true;
         case TRANSACTION_getCurrentIMEService:
            data.enforceInterface(DESCRIPTOR);
            IMEServiceItem _result2 = this.getCurrentIMEService();
            reply.writeNoException();
            // The same presence flag pattern carries the returned item, so a null current service
            // reaches the caller as null.
            if (_result2 != null) {
               reply.writeInt(1);
               _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }

            return true;
         case TRANSACTION_addCallback:
            data.enforceInterface(DESCRIPTOR);
            // The callback arrives as a binder and is wrapped by the callback interface's
            // asInterface. A null binder becomes a null callback passed straight to addCallback.
            IIMEManagerCallbackApi1 _arg01 = IIMEManagerCallbackApi1.Stub.asInterface(data.readStrongBinder());
            this.addCallback(_arg01);
            reply.writeNoException();
            return true;
         case TRANSACTION_delCallback:
            data.enforceInterface(DESCRIPTOR);
            IIMEManagerCallbackApi1 _arg02 = IIMEManagerCallbackApi1.Stub.asInterface(data.readStrongBinder());
            this.delCallback(_arg02);
            reply.writeNoException();
            return true;
         // This is the framework's descriptor query, answered with the name this Stub was attached
         // under.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         default:
            // Codes not listed here go to Binder.onTransact, which returns false for codes it does
            // not handle, and the Proxy sees that false.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Can be set only once per process. A second call throws even if it passes null, and a first
       * call with null returns false and leaves nothing set.
       */
      public static boolean setDefaultImpl(IIMEManagerAPi1 impl) {
         if (IIMEManagerAPi1.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            IIMEManagerAPi1.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IIMEManagerAPi1 getDefaultImpl() {
         return IIMEManagerAPi1.Stub.Proxy.sDefaultImpl;
      }

      private static class Proxy implements IIMEManagerAPi1 {
         /**
          * Static, so one fallback is shared by every Proxy in the process.
          */
         public static IIMEManagerAPi1 sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public IMEServiceItem[] getAllIMEService() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            IMEServiceItem[] result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // A false status means the remote did not handle the code. Only then, and only if a
               // default is installed, is the call redirected to it.
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_getAllIMEService, _data, _reply, 0);
               if (!_status && IIMEManagerAPi1.Stub.getDefaultImpl() != null) {
                  result = IIMEManagerAPi1.Stub.getDefaultImpl().getAllIMEService();
                  return result;
               }

               // Rethrows any exception the remote recorded with writeNoException's counterpart.
               // It must come before reading the result because the status is at the head of the
               // reply.
               _reply.readException();
               result = _reply.createTypedArray(IMEServiceItem.CREATOR);
            } finally {
               // The finally block returns both parcels to the pool on every path, including the
               // early return through the default implementation and thrown exceptions.
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public boolean setCurrentIMEService(IMEServiceItem _arg0) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               if (_arg0 != null) {
                  _data.writeInt(1);
                  // Flags 0 is used here because this is an argument, while the Stub writes
                  // returned items with PARCELABLE_WRITE_RETURN_VALUE.
                  _arg0.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               boolean _status = this.mRemote.transact(Stub.TRANSACTION_setCurrentIMEService, _data, _reply, 0);
               // The condition is the inverse of the one in getAllIMEService but selects the same
               // paths: the reply is read unless transact failed and a default exists.
               if (_status || IIMEManagerAPi1.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  result = 0 != _reply.readInt();
                  return result;
               }

               result = IIMEManagerAPi1.Stub.getDefaultImpl().setCurrentIMEService(_arg0);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public IMEServiceItem getCurrentIMEService() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            IMEServiceItem result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentIMEService, _data, _reply, 0);
               if (_status || IIMEManagerAPi1.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  IMEServiceItem _result;
                  if (0 != _reply.readInt()) {
                     _result = IMEServiceItem.CREATOR.createFromParcel(_reply);
                  } else {
                     _result = null;
                  }

                  return _result;
               }

               result = IIMEManagerAPi1.Stub.getDefaultImpl().getCurrentIMEService();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public void addCallback(IIMEManagerCallbackApi1 callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // A null callback is sent as a null binder, which the Stub turns back into null.
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_addCallback, _data, _reply, 0);
               if (!_status && IIMEManagerAPi1.Stub.getDefaultImpl() != null) {
                  IIMEManagerAPi1.Stub.getDefaultImpl().addCallback(callback);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void delCallback(IIMEManagerCallbackApi1 callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_delCallback, _data, _reply, 0);
               if (!_status && IIMEManagerAPi1.Stub.getDefaultImpl() != null) {
                  IIMEManagerAPi1.Stub.getDefaultImpl().delCallback(callback);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }

   /**
    * Every method of this no-op implementation returns null, false or nothing. Its asBinder is
    * null, so it has no binder to send across processes.
    */
   public static class Default implements IIMEManagerAPi1 {
      public IMEServiceItem[] getAllIMEService() throws RemoteException {
         return null;
      }

      public boolean setCurrentIMEService(IMEServiceItem item) throws RemoteException {
         return false;
      }

      public IMEServiceItem getCurrentIMEService() throws RemoteException {
         return null;
      }

      public void addCallback(IIMEManagerCallbackApi1 callback) throws RemoteException {
      }

      public void delCallback(IIMEManagerCallbackApi1 callback) throws RemoteException {
      }

      public IBinder asBinder() {
         return null;
      }
   }
}
