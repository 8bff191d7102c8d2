/*
 * ArrayList of Param key/value pairs whose int overload stores the value as a decimal string, e.g.
 * addParam("n", 5) stores "5".
 */
package jp.co.galvavik.m777.client;

import java.util.ArrayList;

public final class ParamList extends ArrayList<Param> {
	private static final long serialVersionUID = 1L;

	public final void addParam(final String key, final int value) {
		add(new Param(key, String.valueOf(value)));
	}

	public final void addParam(final String key, final String value) {
		add(new Param(key, value));
	}
}
