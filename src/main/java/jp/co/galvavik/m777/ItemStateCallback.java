/*
 * Second step of the chain begun by RegularDtoCallback: parses the item response, builds a new
 * ItemListScreenHolder over the itemStateView layout and loads the items into itemManager at the
 * server time taken from the earlier info response.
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

final class ItemStateCallback
	implements StringListListener
{

	ItemStateCallback(RegularDtoCallback regulardtocallback, long l)
	{
		callback = regulardtocallback;
		serverTime = l;
	}

	public final void onStringsReceived(List<String> list)
	{
		List<ItemData2> items = ParseUtils.parseItems(list);
		ItemLampView itemlampview = new ItemLampView((LinearLayout)callback.fragment.getView().findViewById(R.id.itemStateView));
		callback.fragment.itemStateController = new ItemListScreenHolder(itemlampview, callback.fragment.machineSpec, callback.fragment.optionManager, callback.fragment.autoMode);
		// The Handler uses the activity's main looper, whichever thread delivers this response.
		callback.fragment.itemManager.load(items, serverTime, callback.fragment.itemStateController, new Handler(callback.fragment.getActivity().getMainLooper()));
		// pendingRequest is set only after the new holder and items are in place.
		callback.fragment.pendingRequest = true;
	}

	final RegularDtoCallback callback;
	final long serverTime;
}
