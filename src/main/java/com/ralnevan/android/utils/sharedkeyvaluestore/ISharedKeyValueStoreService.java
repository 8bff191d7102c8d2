/*
 * Defines a binder interface, written by hand in the AIDL pattern, for reading, writing and
 * checking a keyed Value across processes. Stub is the service side: onTransact unpacks each call
 * and dispatches it to getValue, setValue or hasValue. Proxy is the client side and packs the same
 * calls into Parcels. Both sides must agree on transaction codes 1, 2 and 3, on the descriptor
 * string used as the interface token, and on a leading int flag that says whether a Value follows.
 */
package com.ralnevan.android.utils.sharedkeyvaluestore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISharedKeyValueStoreService extends IInterface
{
	public Value getValue(String key) throws RemoteException;
	public void setValue(String key, Value value) throws RemoteException;
	public boolean hasValue(String key) throws RemoteException;
	
	public static abstract class Stub extends Binder implements ISharedKeyValueStoreService{
		public Stub(){
			// Registering the descriptor lets queryLocalInterface return this object to callers in
			// the same process.
			this.attachInterface(this, "com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
		}
		
		/**
		 * A null binder gives null; a binder from this process is returned as is, so its calls
		 * skip parceling; any other binder is wrapped in a Proxy.
		 */
		public static ISharedKeyValueStoreService asInterface(IBinder obj){
			if(obj==null){
				return null;
			}
			final IInterface temp = obj.queryLocalInterface("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
			if(temp!=null 
					&& temp instanceof ISharedKeyValueStoreService){
				return (ISharedKeyValueStoreService)temp;
			}
			else{
				return new Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		private static class Proxy implements ISharedKeyValueStoreService{
			private IBinder remote;
			Proxy(IBinder remote){
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public Value getValue(String key) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
					_data.writeString(key);
					remote.transact(1, _data, _reply, 0);
					// readException rethrows an exception written by the remote side; a zero flag
					// then means the service returned null. The result is a plain Value built by
					// Value.CREATOR, so callers that need a subtype must convert it, as
					// SharedKeyValueStoreManager does through decorateValue.
					_reply.readException();
					Value result = null;
					if (0 != _reply.readInt()) {
						result = Value.CREATOR.createFromParcel(_reply);
					}
					return result;
				}
				finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setValue(String key, Value value) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
					_data.writeString(key);
					// The flag lets null travel: 0 means no Value follows, matching the check in
					// onTransact case 2.
					if (value != null) {
						_data.writeInt(1);
						value.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(2, _data, _reply, 0);
					_reply.readException();
				}
				finally{
					_reply.recycle();
					_data.recycle();
				}				
			}

			@Override
			public boolean hasValue(String key) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
					_data.writeString(key);
					remote.transact(3, _data, _reply, 0);
					_reply.readException();
					final int result = _reply.readInt();
					// Any nonzero int counts as true; the stub writes 1 or 0.
					return result != 0;
				}
				finally{
					_reply.recycle();
					_data.recycle();
				}				
			}
			
		}
		
		 /**
		  * Each case checks the interface token first, and enforceInterface throws if the caller
		  * wrote a different descriptor; unknown codes go to Binder.onTransact.
		  */
		 public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException
         {
                 switch (code)
                 {
                 case INTERFACE_TRANSACTION: {
                         reply.writeString("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
                         return true;
                 }
                 case 1: { // getValue
                         data.enforceInterface("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
                         final String key = data.readString();
                         final Value obj = (Value) this.getValue(key);
                         reply.writeNoException();
                         if (obj != null) {
                         	reply.writeInt(1);
                             // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this as
                             // a return value.
                             obj.writeToParcel(reply, 1);
                         }
                         else{
                        	 	reply.writeInt(0);
                         }

                         return true;
                 }
                 case 2: { // setValue
                     data.enforceInterface("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
                     final String key = data.readString();
                     Value value = null;
                     final int i = data.readInt();

                     if (i != 0) {
                         value = (Value) Value.CREATOR.createFromParcel(data);
                     }

                     this.setValue(key, value);
                     reply.writeNoException();
                     return true;
                 }
                 
                 case 3: { // hasValue
                 	data.enforceInterface("com.ralnevan.android.utils.sharedkeyvaluestore.ISharedKeyValueStoreService");
                    final String key = data.readString();
                    final boolean result = this.hasValue(key);
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                  }
                 }

                 return super.onTransact(code, data, reply, flag);
         }

		
	}
}
