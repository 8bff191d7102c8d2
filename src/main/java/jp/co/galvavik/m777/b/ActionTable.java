/*
 * Maps each server response code, as an exact string, to the ordered actions offered for it;
 * ServerResponse builds one instance as a static table, looks codes up in it, and takes the first
 * action of a list as the default. Codes missing here, such as "37", get no entry, and
 * ServerResponse then falls back to a lone ShutDown.
 */
package jp.co.galvavik.m777.b;

import java.util.HashMap;

import jp.co.galvavik.m777.b.ServerResponse.Action;
import jp.co.galvavik.m777.b.ServerResponse.ActionList;

final class ActionTable extends HashMap<String, ActionList> {

	/**
	 * シリアルバージョンUID<br>
	 * 値は{@value}
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keys are compared as whole strings, so "0" and "00" or "52" and "152" are different entries;
	 * a put with a key already present would replace the earlier list.
	 */
	ActionTable() {
			this.put("00", new ActionList(Action.None));
			this.put("01", new ActionList(Action.StartMarket));
			this.put("02", new ActionList(Action.StartTown));
			this.put("09", new ActionList(Action.StartTown));

			// Order matters here: StartTown comes first and becomes the default, with logout as
			// the second choice.
			this.put("10", new ActionList(Action.StartTown, Action.logout));
			this.put("11", new ActionList(Action.StartTown));
			this.put("12", new ActionList(Action.None));

			this.put("20", new ActionList(Action.StartTown));

			this.put("30", new ActionList(Action.StartTown, Action.logout));
			this.put("31", new ActionList(Action.StartTown, Action.logout));
			this.put("32", new ActionList(Action.StartTown, Action.logout));
			this.put("33", new ActionList(Action.StartTown, Action.logout));
			this.put("34", new ActionList(Action.StartTown, Action.logout));
			this.put("35", new ActionList(Action.StartTown, Action.logout));
			this.put("36", new ActionList(Action.StartTown, Action.logout));
			this.put("38", new ActionList(Action.StartTown, Action.logout));

			this.put("50", new ActionList(Action.ShutDown));
			// For 51, 52, 53 and 152 the default is StartTown, followed by ShutDown and then
			// retry.
			this.put("51", new ActionList(Action.StartTown, Action.ShutDown, Action.retry));
			this.put("52", new ActionList(Action.StartTown, Action.ShutDown, Action.retry));
			this.put("53", new ActionList(Action.StartTown, Action.ShutDown, Action.retry));
			this.put("152", new ActionList(Action.StartTown, Action.ShutDown, Action.retry));

			this.put("54", new ActionList(Action.StartTown));
			this.put("55", new ActionList(Action.StartTown));

			this.put("60", new ActionList(Action.StartTown));

			this.put("70", new ActionList(Action.StartTown));

			this.put("88", new ActionList(Action.StartTown));
			this.put("89", new ActionList(Action.StartTown));

			this.put("91", new ActionList(Action.StartTown));
			this.put("92", new ActionList(Action.StartTown));
			this.put("94", new ActionList(Action.StartTown));

			this.put("96", new ActionList(Action.StartTown));
			this.put("97", new ActionList(Action.StartTown));
			this.put("98", new ActionList(Action.StartTown));

			this.put("99", new ActionList(Action.StartTown));

			this.put("200", new ActionList(Action.ShutDown));

			this.put("999", new ActionList(Action.ShutDown));
			this.put("9999", new ActionList(Action.ShutDown));
	}
}
