/*
 * The four values are mapped to the codes 0 to 3 and back.
 */
package jp.co.galvavik.m777.state;

/**
 * サウンドパックの適用状態。
 */
public enum SoundPackState {

	NONE,

	SOUND,

	VOICE,

	SOUND_VOICE;

	public static SoundPackState fromOrigin(final int origin) {
		// Any code outside 1 to 3 maps to `NONE`, so a code of 7 read and then written back
		// becomes 0.
		if (origin == 1) {
			return SOUND;
		} else if (origin == 2) {
			return VOICE;
		} else if (origin == 3) {
			return SOUND_VOICE;
		} else {
			return NONE;
		}
	}

	public final int getOrigin() {
		if (this == SOUND) {
			return 1;
		} else if (this == VOICE) {
			return 2;
		} else if (this == SOUND_VOICE) {
			return 3;
		} else {
			return 0;
		}
	}
}
