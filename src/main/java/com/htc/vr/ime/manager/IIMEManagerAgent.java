/*
 * Defines a Binder entry point that reports a version string and the highest supported API number.
 * It also hands out a binder for a client name and API id, and the binder of the current input
 * method agent. It follows the same pattern: asInterface picks the local object or a Proxy, the
 * Proxy parcels each call under a transaction code, and Stub.onTransact unpacks it and calls the
 * abstract method. The binders it returns are untyped IBinder objects, so the caller chooses which
 * interface to wrap them in.
 */
package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIMEManagerAgent extends IInterface {
   String getVersion() throws RemoteException;

   int getSupportMaxApi() throws RemoteException;

   IBinder getApi(String clientName, int apiId) throws RemoteException;

   IBinder getCurrentIMEAgent() throws RemoteException;

   public abstract static class Stub extends Binder implements IIMEManagerAgent {
      private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerAgent";
      /**
       * These codes are shared by onTransact and the Proxy. A peer process using different numbers
       * would reach the wrong method or the default branch.
       */
      static final int TRANSACTION_getVersion = 1;
      static final int TRANSACTION_getSupportMaxApi = 2;
      static final int TRANSACTION_getApi = 3;
      static final int TRANSACTION_getCurrentIMEAgent = 4;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for null, the Stub itself for a same-process binder registered under this
       * descriptor, and otherwise a fresh Proxy.
       */
      public static IIMEManagerAgent asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin != null && iin instanceof IIMEManagerAgent ? (IIMEManagerAgent)iin : new IIMEManagerAgent.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only the getVersion case uses this variable. The other cases declare their own results.
         String _result;
         switch(code) {
         case TRANSACTION_getVersion:
            data.enforceInterface(DESCRIPTOR);
            _result = this.getVersion();
            reply.writeNoException();
            // A null version is written as a null string and reads back as null in
            // Proxy.getVersion.
            reply.writeString(_result);
            return true;
         case TRANSACTION_getSupportMaxApi:
            data.enforceInterface(DESCRIPTOR);
            int _result1 = this.getSupportMaxApi();
            reply.writeNoException();
            reply.writeInt(_result1);
            return true;
         case TRANSACTION_getApi:
            data.enforceInterface(DESCRIPTOR);
            // The name is read before the id because the Proxy writes them in that order. Swapping
            // either side misreads both values.
            String _arg0 = data.readString();
            int _arg1 = data.readInt();
            IBinder _result2 = this.getApi(_arg0, _arg1);
            reply.writeNoException();
            // A null binder from getApi is allowed and reaches the caller as null.
            reply.writeStrongBinder(_result2);
            return true;
         case TRANSACTION_getCurrentIMEAgent:
            data.enforceInterface(DESCRIPTOR);
            IBinder _result3 = this.getCurrentIMEAgent();
            reply.writeNoException();
            reply.writeStrongBinder(_result3);
            return true;
         // Answers with the descriptor, without an interface token check.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * This is a one-time installation. Once a fallback is set, any further call throws, and a
       * null argument on the first call returns false without setting anything.
       */
      public static boolean setDefaultImpl(IIMEManagerAgent impl) {
         if (IIMEManagerAgent.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            IIMEManagerAgent.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IIMEManagerAgent getDefaultImpl() {
         return IIMEManagerAgent.Stub.Proxy.sDefaultImpl;
      }

      private static class Proxy implements IIMEManagerAgent {
         /**
          * Shared by all Proxy instances in the process. It is read through getDefaultImpl on each
          * failed transact.
          */
         public static IIMEManagerAgent sDefaultImpl;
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

         public String getVersion() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
               // The reply is parsed unless transact returned false and a fallback is installed,
               // in which case the fallback answers instead.
               if (_status || IIMEManagerAgent.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  String _result = _reply.readString();
                  return _result;
               }

               result = IIMEManagerAgent.Stub.getDefaultImpl().getVersion();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public int getSupportMaxApi() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_getSupportMaxApi, _data, _reply, 0);
               if (_status || IIMEManagerAgent.Stub.getDefaultImpl() == null) {
                  // A remote exception is rethrown here before the int is read, so a failed call
                  // never yields a stray 0.
                  _reply.readException();
                  int _result = _reply.readInt();
                  return _result;
               }

               result = IIMEManagerAgent.Stub.getDefaultImpl().getSupportMaxApi();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public IBinder getApi(String _arg0, int _arg1) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            IBinder result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The string must be written before the int to match the read order in onTransact.
               _data.writeString(_arg0);
               _data.writeInt(_arg1);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_getApi, _data, _reply, 0);
               if (_status || IIMEManagerAgent.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  // This may be null if the service returned no binder for this client name and
                  // id.
                  IBinder _result = _reply.readStrongBinder();
                  return _result;
               }

               result = IIMEManagerAgent.Stub.getDefaultImpl().getApi(_arg0, _arg1);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public IBinder getCurrentIMEAgent() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            IBinder result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentIMEAgent, _data, _reply, 0);
               if (_status || IIMEManagerAgent.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  IBinder _result = _reply.readStrongBinder();
                  return _result;
               }

               result = IIMEManagerAgent.Stub.getDefaultImpl().getCurrentIMEAgent();
            } finally {
               // Both parcels are recycled on every exit, including the early return of the parsed
               // reply.
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }
      }
   }

   /**
    * This no-op implementation returns null for its objects and 0 for the API number, so code
    * using it as a fallback sees no API support.
    */
   public static class Default implements IIMEManagerAgent {
      public String getVersion() throws RemoteException {
         return null;
      }

      public int getSupportMaxApi() throws RemoteException {
         return 0;
      }

      public IBinder getApi(String clientName, int apiId) throws RemoteException {
         return null;
      }

      public IBinder getCurrentIMEAgent() throws RemoteException {
         return null;
      }

      public IBinder asBinder() {
         return null;
      }
   }
}
