package com.ralnevan.android.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
	// allow for an ongoing counter so as to disambiguate
	// also use a Map to allow a one to one relationship between key and callback handle
	private static CallbackRegistry instance;
	private Map<String, Object> callbacks;
	
	/**
	 * Starts at 0, so the first key handed out is "1", and keys are not reused within one
	 * instance.
	 */
	private int counter = 0;

	//avoid anyone from creating instances of this class outside of createInstance
	private CallbackRegistry() {
		this.callbacks = Collections.synchronizedMap(new HashMap<String, Object>());
	}
		
	/**
	 * Replaces any previous instance, dropping its callbacks and restarting keys from 1.
	 */
	public static CallbackRegistry createInstance() {
		instance = new CallbackRegistry();
		return instance;
	}
	
	/**
	 * Returns null, after a warning, until createInstance has run.
	 */
	public static CallbackRegistry getInstance() {
		if (instance == null)
			Logger.warn("CallbackRegistry", "CallbackRegistry's instance is not created yet.", new IllegalStateException());
		return instance;
	}
	
	public static boolean isCreatedInstance() {
		return instance != null;
	}
	
	public synchronized Object get(String key) {
		return callbacks.get(key);
	}

	public synchronized Object pop(String key) {
		return callbacks.remove(key);
	}

	// return a key to allow for later indexing
	public synchronized int push(Object value) {
		this.counter++;
		this.callbacks.put(Integer.toString(this.counter), value);
		return this.counter;
	}
}
