/*
 * Both fields are final and are set once, in the constructor.
 */
package jp.co.galvavik.m777.client;

/**
 * リクエストパラメータの名前と値
 */
public final class Param {

	public final String name;

	public final String value;

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
