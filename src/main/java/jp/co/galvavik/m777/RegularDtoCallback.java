/*
 * First step of a two-request chain: parses the info response into a RegularRequestDto, then
 * queues a GetItemRequest whose result goes to an ItemStateCallback that carries the DTO's
 * serverTime.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.api.dto.RegularRequestDto;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.co.galvavik.m777.api.request.GetItemRequest;

final class RegularDtoCallback
	implements StringListListener
{

	RegularDtoCallback(BaseGameFragment fragment1, jp.co.galvavik.m777.client.ProgressDialogController progressdialogcontroller)
	{
		fragment = fragment1;
		dialog = progressdialogcontroller;
	}

	public final void onStringsReceived(List<String> list)
	{
		RegularRequestDto regularrequestdto = ParseUtils.parseInfo(list);
		(new StringBuilder()).append(getClass().getSimpleName()).append("#regularDto: ").append(regularrequestdto);
		// The server time is captured here so the item callback can load items against it, and the
		// same progress dialog controller is reused for the follow-up request.
		long l = regularrequestdto.serverTime;
		((StartActivity)fragment.getActivity()).getManager().enqueueRequest(new GetItemRequest(), dialog, new ItemStateCallback(this, l), new ResultForwarder(fragment.getActivity(), ((StartActivity)fragment.getActivity()).getManager()));
	}

	final BaseGameFragment fragment;
	final jp.co.galvavik.m777.client.ProgressDialogController dialog;
}
