/*
 * Exports a bound service that lets apps signed with the same certificate as this one read, write
 * and check values in this app's local stores. Each binder call builds a fresh
 * SharedKeyValueStoreManager on the application context and touches the stores only if the
 * caller's signature check passes.
 */
package com.ralnevan.android.utils.sharedkeyvaluestore;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralnevan.android.utils.Logger;

public class SharedKeyValueStoreService extends Service
{
	private final ISharedKeyValueStoreService.Stub binder = new ISharedKeyValueStoreService.Stub()
	{
		@Override
		public Value getValue(String key) throws RemoteException {
			Logger.verbose("SharedKeyValueStoreService", "get:"+key);
			final SharedKeyValueStoreManager manager = new SharedKeyValueStoreManager(getApplicationContext());
			if(isCallerSignatureValid()){
				return manager.getLocalValue(key);
			}
			else{
				// Rejected callers get an empty Value rather than null.
				return new Value();
			}
		}

		@Override
		public void setValue(String key, Value value) throws RemoteException {
			Logger.verbose("SharedKeyValueStoreService", "set:"+key+":"+(value==null?null:value.getKey()));
			final SharedKeyValueStoreManager manager = new SharedKeyValueStoreManager(getApplicationContext());
			if(isCallerSignatureValid()){
				manager.storeLocalValue(key, value);
			}
		}

		@Override
		public boolean hasValue(String key) throws RemoteException {
			Logger.verbose("SharedKeyValueStoreService", "has:"+key);
			if(isCallerSignatureValid()){
				// A direct in-process call on the same binder thread, so the calling UID and the
				// signature check still refer to the remote caller.
				final Value value = getValue(key);
				return value != null && value.hasData();
			}
			else{
				return false;
			}
		}};
	
	/**
	 * Binder.getCallingUid refers to the remote app only while an incoming call is being handled;
	 * any result other than SIGNATURE_MATCH for the two UIDs' packages gives false.
	 */
	final boolean isCallerSignatureValid() {
        int self = android.os.Process.myUid();
        int caller = Binder.getCallingUid();
        Logger.verbose("SharedKeyValueStoreService", "caller:"+caller+", self:"+self);
        PackageManager manager = this.getApplicationContext().getPackageManager();
        if(android.content.pm.PackageManager.SIGNATURE_MATCH != manager.checkSignatures(caller, self)) {
            Log.v("SharedKeyValueStoreService", "Signature didn't match");
            return false;
        }
        return true;
    }

	@Override
	public IBinder onBind(Intent intent) {
		Logger.verbose("SharedKeyValueStoreService", "onBind:"+intent);
		return binder;
	}

}
