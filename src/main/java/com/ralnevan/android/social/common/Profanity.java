package com.ralnevan.android.social.common;

/**
 * Namespace for profanity related functionality.
 */
public final class Profanity {

	/**
	 * Interface definition for a callback to be invoked when the checkProfanity API call completes.
	 */
	public static interface OnCheckProfanityComplete {
		/**
		 * Called when the checkProfanity API call returns successfully.
		 * @param isValid true when the text holds no profanity.
		 */
		public void onSuccess(boolean isValid);

		/**
		 * Called when the checkProfanity API call fails.
		 * @param error Error object from the checkProfanity API call.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}
}
