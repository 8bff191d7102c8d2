/*
 * Describes the active spec: NONE by default, COUNT with index set to the function id, or LEVEL
 * with level 1 to 4, as built by ItemManager.makeSpec.
 */
package jp.co.galvavik.m777.item;

public final class SpecState {

	public static final class SpecKind {
		public static final int NONE = 1;
		public static final int COUNT = 2;
		public static final int LEVEL = 3;

		private static final int[] KINDS = { NONE, COUNT, LEVEL };

		protected SpecKind() {
		}
	}

	public int index;

	public int level;
	public int kind = SpecKind.NONE;

}
