/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.bradenia.jiting.jwzt.service;
/**
 * Binder interface of BackService, the live-room message service. The live screens bind it to
 * keep the service running while they show a room; the messages themselves reach them as the
 * "org.feng.message_ACTION" broadcast.
 */
public interface IBackService extends android.os.IInterface
{
  /** Default implementation for IBackService. */
  public static class Default implements com.bradenia.jiting.jwzt.service.IBackService
  {
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.bradenia.jiting.jwzt.service.IBackService
  {
    private static final java.lang.String DESCRIPTOR = "com.bradenia.jiting.jwzt.service.IBackService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.bradenia.jiting.jwzt.service.IBackService interface,
     * generating a proxy if needed.
     */
    public static com.bradenia.jiting.jwzt.service.IBackService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.bradenia.jiting.jwzt.service.IBackService))) {
        return ((com.bradenia.jiting.jwzt.service.IBackService)iin);
      }
      return new com.bradenia.jiting.jwzt.service.IBackService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.bradenia.jiting.jwzt.service.IBackService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      public static com.bradenia.jiting.jwzt.service.IBackService sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.bradenia.jiting.jwzt.service.IBackService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.bradenia.jiting.jwzt.service.IBackService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
}
