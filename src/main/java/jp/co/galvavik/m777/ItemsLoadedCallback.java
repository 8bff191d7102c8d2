/*
 * Handles the GetItemRequest result sent by LoadDataRunnable: parses the items, rebuilds the
 * fragment's ItemListScreenHolder over the itemStateView layout, loads the items into itemManager,
 * then shows the item list with the task's flag.
 */
package jp.co.galvavik.m777;

import android.os.Handler;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.item.ItemLampView;
import jp.co.galvavik.m777.item.ItemListScreenHolder;

final class ItemsLoadedCallback
	implements StringListListener
{

	ItemsLoadedCallback(LoadDataRunnable loaddatarunnable)
	{
		runnable = loaddatarunnable;
	}

	public final void onStringsReceived(List<String> list)
	{
		List<ItemData2> items = ParseUtils.parseItems(list);
		ItemLampView itemlampview = new ItemLampView((LinearLayout)runnable.task.fragment.getView().findViewById(R.id.itemStateView));
		runnable.task.fragment.itemStateController = new ItemListScreenHolder(itemlampview, runnable.task.fragment.machineSpec, runnable.task.fragment.optionManager, runnable.task.fragment.autoMode);
		// Unlike ItemStateCallback, the time comes from parlorAccessor's last server time, not
		// from a preceding info response.
		runnable.task.fragment.itemManager.load(items, runnable.task.fragment.parlorAccessor.getLastServerTime(), runnable.task.fragment.itemStateController, new Handler(runnable.task.fragment.getActivity().getMainLooper()));
		BaseGameFragment.showItemList(runnable.task.fragment, runnable.task.flag);
	}

	final LoadDataRunnable runnable;
}
