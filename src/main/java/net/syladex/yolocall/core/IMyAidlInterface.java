/*
 * Carries an add(int, int) call across processes over Binder. Proxy writes the interface token and
 * both ints into a Parcel and transacts; Stub.onTransact checks the token, reads the ints in the
 * same order, runs the local add and writes a no-exception header before the result. asInterface
 * returns the local object when the binder lives in this process and wraps it in a Proxy
 * otherwise.
 */
package net.syladex.yolocall.core;

public interface IMyAidlInterface extends android.os.IInterface {

  public abstract class Stub extends android.os.Binder implements IMyAidlInterface {
    private static final String DESCRIPTOR = "net.syladex.yolocall.core.IMyAidlInterface";

    /**
     * Proxy and Stub must agree on this code; onTransact passes any code it does not match to
     * Binder.
     */
    static final int TRANSACTION_add = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an net.syladex.yolocall.core.IMyAidlInterface interface, generating a proxy if needed.
     */
    public static IMyAidlInterface asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A binder from this same process returns the Stub itself here, so calls skip marshalling.
      android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMyAidlInterface))) {
        return ((IMyAidlInterface) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        // Answers the framework's descriptor query with this interface's name.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_add: {
          // Rejects a Parcel whose token is not DESCRIPTOR, the token Proxy.add writes first.
          data.enforceInterface(DESCRIPTOR);
          // Java evaluates arguments left to right, so the first readInt is a and the second is b,
          // matching the order Proxy writes them.
          int _result = this.add(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IMyAidlInterface {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public int add(int a, int b) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(a);
          _data.writeInt(b);
          mRemote.transact(Stub.TRANSACTION_add, _data, _reply, 0);
          // Rethrows an exception the remote side wrote, before the result is read.
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }

  public int add(int a, int b) throws android.os.RemoteException;
}
