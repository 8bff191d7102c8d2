/*
 * Handles the reply to an item-use request: parses a timestamp, an optional label and an optional
 * count, records the timestamp in GameParams, uses the item in itemManager, then sets auto mode or
 * resets bonus cut by item kind and sets pendingRequest.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.api.dto.TimestampDto;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameParams;

final class ServerResponseCallback
	implements StringListListener
{

	ServerResponseCallback(BaseGameFragment fragment1, int i, long l)
	{
		fragment = fragment1;
		slot = i;
		time = l;
	}

	public final void onStringsReceived(List<String> list)
	{
		TimestampDto timestampdto = new TimestampDto();
		// Index 1 must be present; index 0 is not read, and entries 2 and 3 are optional.
		timestampdto.timestamp = AppLauncher.parseTime(list.get(1));
		if(list.size() > 2)
			timestampdto.label = list.get(2);
		if(list.size() > 3)
			timestampdto.count = ParseUtils.parseIntOrDefault(list.get(3).split(":")[1], 0);
		GameParams.setTimestamp(list.get(1));
		long l = timestampdto.timestamp;
		String s1 = timestampdto.label;
		if(!fragment.itemManager.lastSpecCode.equals(timestampdto.label) && s1 != null && !s1.equals("-1,0,0"))
		{
			BonusController gamescreen = fragment.gameScreen;
		}
		ItemData2 itemdata2 = fragment.itemManager.useItem(slot, l, time);
		// lastSpecCode takes the new label unless a setting is active and the label is -1,0,0.
		if(!fragment.itemManager.hasSettingActive() || fragment.itemManager.hasSettingActive() && !s1.equals("-1,0,0"))
			fragment.itemManager.lastSpecCode = s1;
		// The three checks are independent, so an item that matches several kinds applies each
		// effect in this order.
		if(fragment.itemManager.isAutoItem(itemdata2))
			fragment.autoMode.setMode(AutoMode.ITEM_AUTO);
		if(fragment.itemManager.isStopItem(itemdata2))
			fragment.autoMode.setMode(AutoMode.NORMAL_AUTO);
		if(fragment.itemManager.isBonusItem(itemdata2))
			fragment.optionManager.resetBonusCut();
		fragment.pendingRequest = true;
	}

	final BaseGameFragment fragment;
	final int slot;
	final long time;
}
