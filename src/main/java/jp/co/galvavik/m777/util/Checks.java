/*
 * check calls fail only when the condition is false, and fail always throws IllegalStateException
 * carrying the message.
 */
package jp.co.galvavik.m777.util;

/**
 * 前提条件の確認。満たさなければ例外で止める。
 */
public final class Checks {

	public static void check(String message, boolean condition) {
		if (!condition) {
			fail(message);
		}
	}

	public static void fail(String message) {
		throw new IllegalStateException(message);
	}

	private Checks() {
	}
}
