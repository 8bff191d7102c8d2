package com.ralnevan.android.bank;

import com.ralnevan.android.Error;
import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.utils.Logger;

/**
 * <pre>
 * The Account class represents a unified account provisioned by the platform.
 * The Account class has methods for obtaining information about the current user's balance.
 * </pre>
 */

public final class Account {
	/**
	 * <pre>
	 * The OnGetBalanceComplete interface indicates what methods will be called 
	 * upon the completion of a getBalance() call.
	 * </pre>
	 */
	public interface OnGetBalanceComplete {
		/**
		 * <pre>
		 * This method is called when the request to get balance has successfully completed.
		 * </pre>
		 * 
		 * @param balance
		 *            The balance of the logged in user.
		 */
		public void onSuccess(final int balance);

		/**
		 * <pre>
		 * This method is called when the request to get balance encounters an error.
		 * </pre>
		 * 
		 * @param error
		 *            The error encountered while getting the balance.
		 */
		public void onError(final Error error);
	}

	/**
	 * <pre>
	 * The getBalance() method gets the balance for the current user
	 * </pre>
	 * 
	 * @param complete
	 *            Instance of Account.OnGetBalanceComplete
	 */
	public static void getBalance(
			final OnGetBalanceComplete complete) {
		// A new Account is passed to the factory. Results come back through BalanceFactory's own
		// callback and are translated here.
		BalanceFactory
				.createBalanceRequest(new Account())
				.fetch(new BalanceFactory.OnGetBalanceComplete() {
					@Override
					public final void onError(final Error error) {
						Logger.error("Account", "getBalance error:"
								+ error.toString());
						complete.onError(error);
					}

					@Override
					public final void onSuccess(final BalanceFactory.Balance balance) {
						Logger.debug("Account",
								"getBalance is successed! balance="
										+ balance.balance + ", limitation="
										+ balance.limitation + ", state="
										+ balance.state);
						// Only the balance amount reaches the caller. Limitation and state are
						// logged but not passed on.
						complete.onSuccess(balance.balance);
					}
				});
	}
}
