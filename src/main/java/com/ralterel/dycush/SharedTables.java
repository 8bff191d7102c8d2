/*
 * Holds static counters and three fixed-size int arrays of 33, 30 and 56 entries, each zero-filled
 * when the class loads.
 */
package com.ralterel.dycush;

public final class SharedTables {
	public static int spriteCount;
	public static int soundCount;
	public static int mapCount;

	private static boolean initialized;
	public static int[]  stateValues = new int[0x21];
	static int[] flagValues = new int[0x1e];
	static int[] moveValues = new int[0x38];
}
