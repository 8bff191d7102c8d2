/*
 * Callback that ItemManager.useItem invokes with the item it has just marked as used.
 */
package jp.co.galvavik.m777.item;

public interface ItemListener {
	void onItemChanged(ItemData2 item);
}
