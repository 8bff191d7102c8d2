/*
 * Holds the fixed set of classes whose instances BalanceFactory.createBalanceRequest accepts; a
 * match requires the exact runtime class, so subclasses of these are not admitted.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.bank.Account;
import com.ralnevan.android.jp.api.BankDebitApi;
import com.ralnevan.android.jp.widget.JPBalanceButton;

import java.util.ArrayList;

final class AllowedAccessList extends ArrayList<Class<?>> {

    AllowedAccessList() {
        add(JPBalanceButton.class);
        add(BankDebitApi.ItemPurchase.GetItemCallback.class);
        add(BankDebitApi.DialogTransaction.TransactionFetchListener.class);
        add(Account.class);
    }
}
