/*
 * Defines a Binder IPC contract with three calls: the minimum and maximum API version numbers, and
 * an IBinder for a requested version. On the serving side, onTransact unpacks each request by
 * transaction code, checks the interface token, invokes the Stub subclass's method and writes a
 * no-exception marker followed by the result. On the calling side, asInterface returns the local
 * object in the same process or wraps a remote binder in Proxy. Proxy marshals the token and
 * arguments, sends a synchronous transaction and reads the reply in the same order. A process-wide
 * default implementation can answer when the remote side does not handle a call.
 */
package vive.wave.vr.oem.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVROEMService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IVROEMService
  {
    /**
     * Written by Proxy as the interface token and enforced by onTransact, so both processes must
     * agree on this exact string.
     */
    private static final String DESCRIPTOR = "vive.wave.vr.oem.lib.IVROEMService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under the descriptor so queryLocalInterface in the same process
      // returns it instead of a proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an vive.wave.vr.oem.lib.IVROEMService interface,
     * generating a proxy if needed.
     */
    public static IVROEMService asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null result means the binder lives in this process, so calls go straight to the
      // object without marshalling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IVROEMService))) {
        return ((IVROEMService)iin);
      }
      return new Proxy(obj);
    }
    public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getMinApiVersion:
        {
          // enforceInterface throws SecurityException when the caller's token differs from
          // DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getMinApiVersion();
          // The no-exception marker must come first because the proxy calls readException before
          // reading the result.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getMaxApiVersion:
        {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getMaxApiVersion();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getApi:
        {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          IBinder _result = this.getApi(_arg0);
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, so getApi is FIRST_CALL_TRANSACTION + 2;
     * Proxy and onTransact must use the same numbering or calls reach the wrong method.
     */
    static final int TRANSACTION_getMinApiVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getMaxApiVersion = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getApi = (IBinder.FIRST_CALL_TRANSACTION + 2);
    /**
     * Stores an implementation only once. Any call after one is set throws, even with null. A null
     * argument before that stores nothing and returns false.
     */
    public static boolean setDefaultImpl(IVROEMService impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IVROEMService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
    private static class Proxy implements IVROEMService
    {
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      public IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int getMinApiVersion() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes the call synchronous, so transact blocks until the reply parcel is
          // filled.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getMinApiVersion, _data, _reply, 0);
          // transact returns false when the remote side did not handle the code; the default
          // implementation then answers instead of reading an empty reply.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMinApiVersion();
          }
          // Rethrows any exception the remote side wrote before its result.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          // Parcels go back to the pool on every exit, including the early fallback return and
          // thrown exceptions.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getMaxApiVersion() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getMaxApiVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMaxApiVersion();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public IBinder getApi(int version) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Argument order must match the readInt in the getApi case of onTransact.
          _data.writeInt(version);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getApi, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getApi(version);
          }
          _reply.readException();
          _result = _reply.readStrongBinder();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static IVROEMService sDefaultImpl;
    }
  }
  public int getMinApiVersion() throws RemoteException;
  public int getMaxApiVersion() throws RemoteException;
  public IBinder getApi(int version) throws RemoteException;
  /**
   * Returns 0 for both versions and null for the API binder, and has no binder of its own; it can
   * be passed to setDefaultImpl as the fallback.
   */
  class Default implements IVROEMService
  {
    @Override public int getMinApiVersion() throws RemoteException
    {
      return 0;
    }
    @Override public int getMaxApiVersion() throws RemoteException
    {
      return 0;
    }
    @Override public IBinder getApi(int version) throws RemoteException
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
