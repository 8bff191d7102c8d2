/*
 * Sends local reads, writes and removals of keyed values to the registered LocalValueStores, and
 * fetches a value from other apps by binding to their exported service one after another. Local
 * access is serialized by one static lock shared by every manager instance, which matters because
 * the service builds a new manager for each call. A remote fetch walks the package list in order:
 * bind, call getValue, convert the Value through the matching store, unbind, then either deliver
 * the result or move to the next package.
 */
package com.ralnevan.android.utils.sharedkeyvaluestore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.apptoappsso.RememberMeTokenStore;

import java.util.ArrayList;
import java.util.List;

public class SharedKeyValueStoreManager
{
	private static Object lock = new Object();
	private Context context;
	private List<LocalValueStore> stores;
	public interface ValueCallback2{
		public void onResult(Value value);
	}
	
	public SharedKeyValueStoreManager(Context context){
		this.context = context;
		stores = new ArrayList<LocalValueStore>();
		stores.add(new RememberMeTokenStore(context));
	}
	
	/**
	 * Not locked. Only the first store that handles the key converts the value; unhandled keys
	 * come back unchanged.
	 */
	public Value decorateValue(Value value){
		Logger.verbose("SharedKeyValueStoreManager", "decorateValue");
		for(LocalValueStore store : stores){
			if(store.handlesKey(value.getKey())){
				Logger.verbose("SharedKeyValueStoreManager", "decorateValue:"+value.getKey());
				return store.decorateValue(value);
			}
		}
		return value;
	}
	
	/**
	 * Returns the first matching store's value, or null when no store handles the key.
	 */
	public Value getLocalValue(String key){
		Logger.verbose("SharedKeyValueStoreManager", "getLocalValue");
		synchronized(lock){
			for(LocalValueStore store : stores){
				if(store.handlesKey(key)){
					Logger.verbose("SharedKeyValueStoreManager", "getLocalValue:"+key);
					return store.loadValue(key);
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike getLocalValue, every matching store receives the value; removeLocalValue does the
	 * same.
	 */
	public void storeLocalValue(String key, Value value){
		Logger.verbose("SharedKeyValueStoreManager", "storeLocalValue");
		synchronized(lock){
			for(LocalValueStore store : stores){
				if(store.handlesKey(key)){
					Logger.verbose("SharedKeyValueStoreManager", "storeLocalValue:"+key);
					store.storeValue(key, value);
				}
			}
		}
	}
	
	public void fetchRemoteValue(String key, List<String> packages, ValueCallback2 callback){
		final RemoteValueFetch f = new RemoteValueFetch(key, packages, callback, context);
		f.tryNextPackage();
	}
	
	public void removeLocalValue(String key){
		Logger.verbose("SharedKeyValueStoreManager", "removeLocalValue");
		synchronized(lock){
			for(LocalValueStore store : stores){
				if(store.handlesKey(key)){
					Logger.verbose("SharedKeyValueStoreManager", "removeLocalValue:"+key);
					store.removeValue(key);
				}
			}
		}
	}
	
	class RemoteValueFetch{
		final ValueCallback2 callback;
		/**
		 * Position in packageNames; each miss, refused bind or exception moves it forward by one.
		 */
		private int attemptIndex = 0;
		private final Context context;
		private final List<String> packageNames;
		private final String key;
		private final Handler handler;
		
		public RemoteValueFetch(String key, List<String> packages, ValueCallback2 callback, Context context){
			this.key = key;
			this.packageNames = packages;
			this.callback = callback;
			this.context = context;
			// new Handler() binds to the Looper of the thread that creates the fetch, so
			// fetchRemoteValue needs a thread with a Looper, and found values are posted back to
			// it.
			this.handler = new Handler();
		}
		
		/**
		 * A null value means this package had nothing usable; the connection is released before
		 * the next bind.
		 */
		private void onFetchDone(final Value value, RemoteServiceConnection conn){
			Logger.verbose("ServiceManager", "done called at "+System.currentTimeMillis());
			unbindConnection(conn);
			
			if(null == value){
				attemptIndex++;
				tryNextPackage();
			}
			else{
				handler.post(new Runnable(){
					public void run(){
						callback.onResult(value);
					}
				});
			}
		}
		
		private void unbindConnection(RemoteServiceConnection conn){
			if(conn.connected){
				try{
					this.context.unbindService(conn);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Once every package has been tried, the callback gets null directly rather than through
		 * the handler. A refused bind or an exception skips to the next package at once; after a
		 * successful bind this returns, and the chain resumes in onServiceConnected.
		 */
		public void tryNextPackage(){
			Logger.verbose("ServiceManager", "execute called at "+System.currentTimeMillis());
			if(attemptIndex >= packageNames.size()){
				callback.onResult(null);
				return;
			}
			try{
				final Intent intent = new Intent();
				intent.setAction("com.ralnevan.android.utils.sharedkeyvaluestore.action.getvalue");
				intent.addCategory("com.ralnevan.android.utils.sharedkeyvaluestore.category.service");
				intent.setPackage(packageNames.get(attemptIndex));
				Logger.debug("ServiceManager", "bindService:"+intent);
				boolean bindResult = context.bindService(intent, new RemoteServiceConnection(), Context.BIND_AUTO_CREATE);
				Logger.verbose("ServiceManager", "bindService returns "+bindResult);
				
				if(!bindResult){
					Logger.debug("ServiceManager", "Cannot connect remote service:"+packageNames.get(attemptIndex));
					attemptIndex++;
					tryNextPackage();
				}
			}
			catch(Exception e){
				Logger.debug("ServiceManager", "Cannot get remote value from "+packageNames.get(attemptIndex));
				attemptIndex++;
				tryNextPackage();
			}
		}
		
		private class RemoteServiceConnection implements ServiceConnection{
			/**
			 * Set on connect so unbindConnection only unbinds a live connection;
			 * onServiceDisconnected clears it.
			 */
			public boolean connected = false;
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Value value = null;
				Logger.verbose("ServiceManager::ServiceConnection", "onServiceConnected:"+name);
				connected = true;
				try{
					final ISharedKeyValueStoreService remoteService = ISharedKeyValueStoreService.Stub.asInterface(service);
					value = remoteService.getValue(key);
					Logger.verbose("ServiceManager::ServiceConnection", "got value:"+(value==null?null:value.getKey()));
					value = decorateValue(value);
					Logger.verbose("ServiceManager::ServiceConnection", "got decolated value:"+(value==null?null:value.getKey()));
					if(null!=value){
						// A value without data counts as a miss, so the next package is tried.
						if(!value.hasData()){
							value = null;
						}
					}
				}
				catch(Exception e){
					Logger.warn("ServiceManager::ServiceConnection", "Unexpected exception", e);
				}
				finally{
					// Runs even when the remote call throws, so the chain always moves on once a
					// connection is made.
					onFetchDone(value, this);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				this.connected = false;
			}
			
		}
	}
}
