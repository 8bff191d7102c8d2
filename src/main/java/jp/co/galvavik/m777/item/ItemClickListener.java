/*
 * Opens the item-use dialog when a list row is tapped, passing the fragment, the tapped item and
 * its usable flag.
 */
package jp.co.galvavik.m777.item;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * ListViewをクリックした場合のListener.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * ListItemを所持しているFragment.
     */
    final ItemListActivity.ItemListFragment adapter;

    /**
     * コンストラクタ.
     * @param fragment
     */
    ItemClickListener(ItemListActivity.ItemListFragment fragment) {
        adapter = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the parent's adapter; the field named adapter holds the fragment
        // instead.
        final Adapter adapter = parent.getAdapter();
        final ItemData2 itemData2 = (ItemData2) adapter.getItem(position);
        // Taps on rows whose image has not loaded yet are ignored.
        if (itemData2.bitmap == null) {
            return;
        }
        //ラグが出る部分の為２重タップ対応
        if (ItemListActivity.busy.get()) {
            return;
        }
        // The busy flag is static, and nothing in this listener clears it. Once set, it blocks
        // every later tap until it is reset to false.
        ItemListActivity.busy.set(true);
        ItemListActivity activity = (ItemListActivity) this.adapter.getActivity();
        ItemListActivity.ItemUseDialogFragment dialogFragment = ItemListActivity.ItemUseDialogFragment.newInstance(this.adapter, itemData2,
                itemData2.mUsable);
        dialogFragment.show(activity.getSupportFragmentManager(), "item_dialog");
    }
}
