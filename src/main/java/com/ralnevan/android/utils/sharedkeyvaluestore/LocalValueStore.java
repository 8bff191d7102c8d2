/*
 * Per-key storage that SharedKeyValueStoreManager calls only when handlesKey accepts the key.
 */
package com.ralnevan.android.utils.sharedkeyvaluestore;

public interface LocalValueStore
{
	boolean handlesKey(String key);
	Value decorateValue(Value value);
	void storeValue(String key, Value value);
	Value loadValue(String key);
	void removeValue(String key);
}
