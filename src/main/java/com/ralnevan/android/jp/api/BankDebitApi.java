/*
 * Runs the bank debit flows over JSON-RPC calls made through an OAuth client. It can buy one
 * billing item, complete an existing transaction after the user confirms it in dialogs, and fetch
 * a transaction or move it between the open, closed and canceled states. The two dialog flows are
 * kept in ItemPurchase and DialogTransaction, and each stage's listener starts the next request.
 * ItemPurchase runs bankstatus.get, then bankinventory.get, a balance fetch, a confirmation
 * dialog, bankdebit.create and finally bankdebit.get. DialogTransaction runs bankstatus.get, then
 * bankdebit.get, a balance fetch, a confirmation dialog and a bankdebit.update to authorized. On a
 * Google market build both flows skip the bank status step, and every flow ends in exactly one of
 * the caller's onSuccess, onError or onCancel.
 */
package com.ralnevan.android.jp.api;

import android.text.TextUtils;

import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.ConfirmDialogController.ConfirmDialogCallback;
import com.ralnevan.android.ConfirmDialogController.SimpleDialogCallback;
import com.ralnevan.android.Error;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.Debit.BillingItem;
import com.ralnevan.android.bank.Debit.OnProcessTransactionComplete;
import com.ralnevan.android.bank.Debit.OnProcessTransactionWithDialogComplete;
import com.ralnevan.android.bank.Debit.Transaction;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.jp.BalanceFactory.Balance;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;
import com.ralnevan.android.utils.Text;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points for debiting the user's balance through the bank JSON-RPC methods. Checked failures
 * are reported through the callback that was passed in, never returned: JSONException becomes
 * BAD_REQUEST and SDKException becomes RALNEVAN_NOT_INITIALIZED.
 */
public final class BankDebitApi {
	/**
	 * Returns at once. The outcome reaches the caller only through retv, possibly much later,
	 * after several network round trips and user dialogs.
	 */
	public static void purchaseItems(ArrayList<BillingItem> billingItems, String comment, OnProcessTransactionWithDialogComplete retv) {
		// The null test runs first so size() is never called on a null list. An empty list and a
		// list of two or more items both get the same 400 error, and no network work is done.
		if( null == billingItems || 1 != billingItems.size() )
		{
			retv.onError(new Error(HttpURLConnection.HTTP_BAD_REQUEST, "Invalid Parameter. size of BillingItems must be 1 for now."));
			return;
		}
		
		try {
            // If this throws SDKException, the caller gets RALNEVAN_NOT_INITIALIZED even when the
            // item is also null, because the null check comes after.
            OAuthHttpClient client = NetworkUtils.createApiClient();
            BillingItem item = billingItems.get(0);
            if( null == item )
            {
            	// The list can hold a null element, so the single item is checked separately
            	// before any of its fields are read.
            	retv.onError(new Error(HttpURLConnection.HTTP_BAD_REQUEST, "Invalid Parameter. BillingItem instance is null."));
            	return;
            }
            // These params are sent only on the non-Google-market branch below. The inventory and
            // create stages build their own params later.
            JSONObject params = new JSONObject();
            params.put("appId", "@app");
            
            // The constructor wires up every stage listener, so the bank status callback can be
            // used straight away. Quantity, comment and item must be set before the chain starts,
            // because later stages read them from trans.
            ItemPurchase trans = new ItemPurchase(retv);
            trans.setQuantity(item.getQuantity());
            trans.setComment(comment);
            trans.setItem(item);
        
            // On a Google market build the bank status request is skipped and the chain starts
            // directly at the inventory fetch. Otherwise the bankstatus.get response goes to
            // ItemBankStatusCallback.handleObject, which either continues to the inventory fetch
            // or stops with 503.
            if(Platform.isGoogleMarket()) {
                
                // retryInventoryFetch calls fetchInventory straight away with trans.getItem(),
                // which is why setItem above must already have run.
                trans.getBankStatusCallback().retryInventoryFetch();
                
            } else {
                
            	client.callJsonRpc("bankstatus.get", params, trans.getBankStatusCallback());
            
            }
        } catch (JSONException e) {
            // Checked failures never leave the method. A failed JSON put is reported as
            // BAD_REQUEST through the same callback that success would use.
            Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
            retv.onError(e2);
        } catch (SDKException e) {
            Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            retv.onError(e2);
        }
	}

	/**
	 * Reads one transaction by id with bankdebit.get and reports it as a parsed Debit.Transaction.
	 * Besides external callers, the create flow uses it to re-read a newly created transaction,
	 * and the dialog flow uses it to load the transaction it is about to authorize. The request
	 * carries the id plus a nested transaction object whose state is "open".
	 */
	public static void getTransaction(String transactionId, OnProcessTransactionComplete retv) {
		try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("transactionId", transactionId);
            JSONObject transactionParams = new JSONObject();
            transactionParams.put("state", "open");
            params.put("transaction", transactionParams);
            
            client.callJsonRpc("bankdebit.get", params, new GetTransactionCallback(retv));
        } catch (JSONException e) {
            Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
            retv.onError(e2);
        } catch (SDKException e) {
            Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            retv.onError(e2);
        }
	}
	
	/**
	 * Turns the raw JSON response into OnProcessTransactionComplete calls. A server-reported error
	 * is passed on unchanged, a connection failure becomes NETWORK_UNAVAILABLE, and a successful
	 * object is parsed with Transaction.createFromJson.
	 */
	protected static class GetTransactionCallback extends JsonResponseHandler {
        protected OnProcessTransactionComplete callback;
        GetTransactionCallback(OnProcessTransactionComplete callback) {
            super(null);
            this.callback = callback;
        }

        @Override
        public void handleResult(Error error, JSONObject data) {
            // handleResult is treated purely as the error path here. The code and description are
            // concatenated with no separator, so code 500 with description "x" is logged as
            // "500x".
            Logger.error("JPDebit", "getTransaction - request failure: " + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String data) {
            Logger.error("JPDebit", "getTransaction - request failure due to not connecting to the server: " + e.getMessage());
            Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
            callback.onError(err);
        }

        @Override
        public void handleObject(JSONObject data) {
            // The whole response object is written to the debug log before it is parsed.
            Logger.debug("JPDebit", "getTransaction - response from server:" + data);
            
            callback.onSuccess(Debit.Transaction.createFromJson(data));
        }
    }

	/**
	 * Completes a transaction that already exists, with user confirmation. The id is stored on the
	 * DialogTransaction before any request is made, because both the bank status path and the
	 * Google market path later read it through getTransactionId().
	 */
	public static void processWithDialog(String transactionId,
			OnProcessTransactionWithDialogComplete retv) {
		try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            DialogTransaction trans = new DialogTransaction(retv);
            trans.setTransactionId(transactionId);
            JSONObject params = new JSONObject();
            params.put("appId", "@app");
            // On a Google market build the bank status check is skipped, and retryTransaction
            // fetches the transaction right away. Elsewhere TransactionBankStatusCallback decides
            // whether to continue.
            if(Platform.isGoogleMarket()) {
                
                trans.getBankStatusCallback().retryTransaction();
                
            } else {
                client.callJsonRpc("bankstatus.get", params, trans.getBankStatusCallback());
            }
        } catch (JSONException e) {
            Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
            retv.onError(e2);
        } catch (SDKException e) {
            Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            retv.onError(e2);
        }
	}

	/**
	 * Sends bankdebit.update with state "open". closeTransaction and cancelTransaction build the
	 * same request and differ only in the state string ("closed" or "canceled"). All three hand
	 * the response to ProcessTransactionCallback, which reports the updated transaction.
	 */
	public static void reopenTransaction(String transactionId,
			OnProcessTransactionComplete retv) {
		try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("transactionId", transactionId);
            JSONObject transactionParams = new JSONObject();
            transactionParams.put("state", "open");
            params.put("transaction", transactionParams);
            
            client.callJsonRpc("bankdebit.update", params, new ProcessTransactionCallback(retv));
        } catch (JSONException e) {
            Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
            retv.onError(e2);
        } catch (SDKException e) {
            Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            retv.onError(e2);
        }
	}

	/**
	 * Same request shape as reopenTransaction, with the state set to "closed".
	 */
	public static void closeTransaction(String transactionId,
			OnProcessTransactionComplete retv) {
		try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("transactionId", transactionId);
            JSONObject transactionParams = new JSONObject();
            transactionParams.put("state", "closed");
            params.put("transaction", transactionParams);
            
            client.callJsonRpc("bankdebit.update", params, new ProcessTransactionCallback(retv));
        } catch (JSONException e) {
            Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
            retv.onError(e2);
        } catch (SDKException e) {
            Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            retv.onError(e2);
        }
	}

	/**
	 * Same request shape as reopenTransaction, with the state set to "canceled".
	 */
	public static void cancelTransaction(String transactionId,
			OnProcessTransactionComplete retv) {
		try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("transactionId", transactionId);
            JSONObject transactionParams = new JSONObject();
            transactionParams.put("state", "canceled");
            params.put("transaction", transactionParams);
            
            client.callJsonRpc("bankdebit.update", params, new ProcessTransactionCallback(retv));
        } catch (JSONException e) {
            Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
            retv.onError(e2);
        } catch (SDKException e) {
            Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            retv.onError(e2);
        }
	}
	
	/**
	 * Maps results the same way as GetTransactionCallback, but logs with the processTransaction
	 * prefix. The update response is parsed as the transaction after the state change.
	 */
	protected static class ProcessTransactionCallback extends JsonResponseHandler {
        protected OnProcessTransactionComplete callback;
        ProcessTransactionCallback(OnProcessTransactionComplete callback) {
            super(null);
            this.callback = callback;
        }

        @Override
        public void handleResult(Error error, JSONObject data) {
            Logger.error("JPDebit", "processTransaction - request failure: " + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String data) {
            Logger.error("JPDebit", "processTransaction - request failure due to not connecting to the server: " + e.getMessage());
            Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
            callback.onError(err);
        }

        @Override
        public void handleObject(JSONObject data) {
            Logger.debug("JPDebit", "processTransaction - response from server:" + data);
            
            callback.onSuccess(Debit.Transaction.createFromJson(data));
        }
    }
	
	/**
	 * Holds the state of one item purchase attempt and owns exactly one instance of each stage
	 * listener. Each listener keeps a back reference to this object and reads the shared item,
	 * quantity, comment and caller callback through it. The item is replaced partway through the
	 * flow, so one instance serves a single purchase.
	 */
	public static final class ItemPurchase
    {
	    /**
	     * Set from the caller's item in purchaseItems and again in fetchInventory. GetItemCallback
	     * copies it into the rebuilt BillingItem.
	     */
	    protected int quantity;
	    protected String comment;
	    /**
	     * Starts as the caller's BillingItem. After bankinventory.get it is replaced by an item
	     * built from the server's data, so the balance check and the create request use the
	     * server's price, name and id.
	     */
	    protected Debit.BillingItem item;
	    /**
	     * The single sink for the whole flow. Every stage reports its end result here.
	     */
	    protected Debit.OnProcessTransactionWithDialogComplete callback;
	    protected ItemBankStatusCallback bankStatusCallback;
	    protected GetItemCallback itemCallback;
	    protected ItemBalanceCheck balanceCheck;
	    protected PurchaseListener purchaseListener;
	    protected CreateTransactionCallback createCallback;
	    protected ItemBankUiListener showBankUiListener;
	    protected TransactionForwarder transactionForwarder;
	    
	    /**
	     * The listener constructors shown only store the owner, so the order they are created in
	     * has no effect. None of them runs until purchaseItems starts the chain.
	     */
	    ItemPurchase(Debit.OnProcessTransactionWithDialogComplete callback)
	    {
	        this.callback = callback;
	        this.bankStatusCallback = new ItemBankStatusCallback(this);
	        this.itemCallback = new GetItemCallback(this);
	        this.balanceCheck = new ItemBalanceCheck(this);
	        this.purchaseListener = new PurchaseListener(this);
	        this.showBankUiListener = new ItemBankUiListener(this);
	        this.createCallback = new CreateTransactionCallback(this);
	        this.transactionForwarder = new TransactionForwarder(this);
	    }
	    
	    public final Debit.OnProcessTransactionWithDialogComplete getCallback()
	    {
	        return callback;
	    }
	    
	    public final void setQuantity(int quantity)
	    {
	        this.quantity = quantity;
	    }
	    
	    public final void setItem(Debit.BillingItem item)
	    {
	        this.item = item;
	    }
	    
	    public final void setComment(String comment)
	    {
	        this.comment = comment;
	    }
	    
	    public final ItemBankStatusCallback getBankStatusCallback()
	    {
	        return bankStatusCallback;
	    }
	    
	    public final GetItemCallback getItemCallback()
	    {
	        return itemCallback;
	    }
	    
	    public final ItemBalanceCheck getBalanceCheck()
	    {
	        return balanceCheck;
	    }
	    
	    public final PurchaseListener getPurchaseListener()
	    {
	        return purchaseListener;
	    }
	    
	    public final ItemBankUiListener getShowBankUiListener()
	    {
	        return showBankUiListener;
	    }
	    
	    public final CreateTransactionCallback getCreateCallback()
	    {
	        return createCallback;
	    }
	    
	    public final TransactionForwarder getTransactionForwarder()
        {
            return transactionForwarder;
        }
	    
	    public final Debit.BillingItem getItem()
	    {
	        return item;
	    }
	    
	    public final int getQuantity()
	    {
	        return quantity;
	    }
	    
	    public final String getComment()
	    {
	        return comment;
	    }

	    /**
	     * Reached from PurchaseListener.onConfirm once the user accepts the confirmation dialog.
	     * It builds {"transaction": {"items": [{"item": {"id": id}, "quantity": n}], "comment": c,
	     * "state": "authorized"}}, and the response goes to CreateTransactionCallback.
	     */
	    protected final void sendCreateTransaction()
        {
            try {
                OAuthHttpClient client = NetworkUtils.createApiClient();
                JSONObject idParams = new JSONObject();
                // At this point getItem() is the server-built item set by GetItemCallback.
                // fetchInventory already checked that the requested id is non-empty.
                idParams.put("id", getItem().getItem().getId());
                JSONObject itemParams = new JSONObject();
                itemParams.put("item", idParams);
                // Quantity is read from the rebuilt item, which GetItemCallback set equal to the
                // owner's quantity. The dialog the user confirmed showed the same number.
                itemParams.put("quantity", getItem().getQuantity());
                JSONArray itemsArray = new JSONArray();
                itemsArray.put(itemParams);
                JSONObject transactionObject = new JSONObject();
                transactionObject.put("items", itemsArray);
                transactionObject.put("comment", getComment());
                transactionObject.put("state", "authorized");
                JSONObject params = new JSONObject();
                params.put("transaction", transactionObject);
                
                client.callJsonRpc("bankdebit.create", params, getCreateCallback());
            } catch (JSONException e) {
                Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
                getCallback().onError(e2);
            } catch (SDKException e) {
                Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
                getCallback().onError(e2);
            }
            
        }

	    /**
	     * Runs after the balance fetch and picks one of three outcomes. A restricted balance state
	     * gives a 409 error. A balance below the cost gives a dialog offering the bank UI, and the
	     * flow ends in onCancel. Otherwise the purchase confirmation dialog is shown, with
	     * PurchaseListener handling its buttons.
	     */
	    public static class ItemBalanceCheck implements BalanceFactory.OnGetBalanceComplete
        {
            protected ItemPurchase owner;
            public ItemBalanceCheck(ItemPurchase listenerOwner)
            {
                owner = listenerOwner;
            }
            
            /**
             * A one-button dialog whose texts come from Text.getText. Any SDKException from the
             * text or dialog lookup propagates, and onSuccess handles it.
             */
            protected void showBalanceStateWarning(SimpleDialogCallback onClosedCallback) throws SDKException
            {
                String dialogTitle = Text.getText("\u8cfc\u5165\u5236\u9650");
                String dialogMsg = Text.getText("\u8cfc\u5165\u5236\u9650\u306e\u305f\u3081\u8cfc\u5165\u3059\u308b\u4e8b\u304c\u3067\u304d\u307e\u305b\u3093");
                String closeText = Text.getText("\u9589\u3058\u308b");
                ConfirmDialogController.getInstance().showSimpleDialog(dialogTitle, dialogMsg, closeText, onClosedCallback);
            }
            
            /**
             * Stores onClosedCallback on the owner's shared ItemBankUiListener before the dialog
             * is shown. The confirm button can then open the bank UI with it, while the other
             * button cancels. The message begins with the name returned by
             * LoginController.getVcName().
             */
            protected void showNotEnoughBalanceWarning(Service.OnDialogComplete onClosedCallback) throws SDKException
            {
                String dialogTitle = Text.getText("\u8cfc\u5165");
                String dialogMsg = LoginController.getInstance().getVcName() + Text.getText("\u304c\u8db3\u308a\u306a\u3044\u305f\u3081\u8cfc\u5165\u3059\u308b\u4e8b\u304c\u3067\u304d\u307e\u305b\u3093");
                String goBankText = Text.getText("\u8cfc\u5165\u30da\u30fc\u30b8\u3078");
                String closeText = Text.getText("\u9589\u3058\u308b");
                ItemBankUiListener showBankUiListener = owner.getShowBankUiListener();
                showBankUiListener.setDialogComplete(onClosedCallback);
                ConfirmDialogController.getInstance().showConfirmDialog(dialogTitle, dialogMsg, goBankText, closeText, showBankUiListener);
            }
            
            @Override
            public void onError(Error error) {
                owner.getCallback().onError(error);
            }

            @Override
            public void onSuccess(Balance result) {
                // Any state other than exactly "enabled" counts as restricted. The warning gets a
                // null callback, so nothing waits for it to be dismissed, and the 409 error is
                // reported right after it is shown.
                if(false == result.state.equals("enabled"))
                {
                    try
                    {
                        showBalanceStateWarning(null);
                        owner.getCallback().onError(new Error(HttpURLConnection.HTTP_CONFLICT, "User's balance is restricted"));
                    }
                    catch(SDKException e)
                    {
                        Logger.error("JPDebit", "could not execute showBalanceStateWarning()", e);
                        // Even when the dialog cannot be shown, the caller gets the same 409
                        // error, so both branches end the same way.
                        owner.getCallback().onError(new Error(HttpURLConnection.HTTP_CONFLICT, "User's balance is restricted"));
                    }
                }
                else
                {
                    BillingItem item = owner.getItem();
                    // Example: price 120 and quantity 3 give a cost of 360. A balance of 300 takes
                    // the not-enough branch, while a balance of exactly 360 passes to the
                    // confirmation dialog, because the test is strictly less-than.
                    int cost = item.getItem().getPrice() * item.getQuantity();
                    if(result.balance < cost)
                    {
                        try
                        {
                            showNotEnoughBalanceWarning(new Service.OnDialogComplete() {
                                @Override
                                public void onDismiss() {
                                    // When the bank UI reports it is done through onDismiss, this
                                    // flow only reports onCancel. The purchase is not retried, so
                                    // the caller has to call purchaseItems again.
                                    owner.getCallback().onCancel();
                                }
                            });
                        }
                        catch(SDKException e)
                        {
                            Logger.error("JPDebit", "could not execute showNotEnoughBalanceWarning()", e);
                            // If the dialog cannot be shown, the flow cancels straight away so the
                            // caller is not left waiting for a callback.
                            owner.getCallback().onCancel();
                        }
                    }
                    else
                    {
                        try
                        {
                            String dialogTitle = Text.getText("\u30a2\u30a4\u30c6\u30e0\u8cfc\u5165\u78ba\u8a8d");
                            String dialogMsgFormat = Text.getText("\u300c%1$s\u300d%2$d\u500b\u3092%3$d %4$s\u3067\u8cfc\u5165\u3057\u307e\u3059\u3002\n\u73fe\u5728\u306e\u6b8b\u9ad8\uff1a%5$d %6$s");
                            String unitName = LoginController.getInstance().getVcUnit();
                            String itemName = item.getItem().getName();
                            int quantity = item.getQuantity();
                            // The arguments line up with the positional specifiers %1$s to %6$s in
                            // the format text: name, quantity, cost, unit, balance and the unit
                            // again. Reordering them changes the message. For example, ("Sword",
                            // 2, 240, unit, 1000, unit) shows quantity 2, cost 240 and balance
                            // 1000.
                            String dialogMsg = String.format(dialogMsgFormat, itemName, quantity, cost, unitName, result.balance, unitName);
                            String purchaseText = Text.getText("\u8cfc\u5165");
                            String cancelText = Text.getText("\u30ad\u30e3\u30f3\u30bb\u30eb");
                            PurchaseListener purchaseListener = owner.getPurchaseListener();
                            ConfirmDialogController.getInstance().showConfirmDialog(dialogTitle, dialogMsg, purchaseText, cancelText, purchaseListener);
                        }
                        catch(SDKException e)
                        {
                            Logger.error("JPDebit", "could not show ItemPurchaseConfirmation dialog.", e);
                            // A failed dialog goes down the same path as pressing cancel, so the
                            // caller gets onCancel.
                            owner.getPurchaseListener().onCancel2();
                        }
                    }
                }
            }
        }

	    /**
         * item getter callback implementation.
         **/
        public static final class GetItemCallback extends JsonResponseHandler
        {
            protected ItemPurchase owner;
            GetItemCallback(ItemPurchase listenerOwner)
            {
                super(null);
                owner = listenerOwner;
            }
            
            @Override
            public final void handleResult(Error error, JSONObject raw_result)
            {
                // Treated as Server Error.
                Logger.error("JPDebit", "getItem - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }

            @Override
            public final void onFailure(Throwable e, String errorResponse)
            {
                Logger.error("JPDebit", "getItem - request failure due to not connecting to the server: " + e.getMessage());
                Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
                owner.getCallback().onError(err);
            }

            @Override
            public final void handleObject(JSONObject data)
            {
                Logger.debug("JPDebit", "getItem - response from server:" + data);

                // A fresh BillingItem is built from the server's item data plus the quantity the
                // owner recorded, and it replaces the caller's item. From here on, cost and ids
                // come from the server response.
                BillingItem item = new BillingItem();
                item.setItem(ItemData.createFromJson(data));
                item.setQuantity(owner.getQuantity());
                owner.setItem(item);
                // The balance result goes to the owner's ItemBalanceCheck, which needs the item
                // set just above to compute the cost.
                BalanceFactory.createBalanceRequest(this).fetch(owner.getBalanceCheck());
            }
        }
        
        /**
         * create transaction callback implementation for ItemPurchase.
         **/
        public static class CreateTransactionCallback extends JsonResponseHandler
        {
            protected ItemPurchase owner;
            CreateTransactionCallback(ItemPurchase creator)
            {
                super(null);
                owner = creator;
            }
            
            @Override
            public void handleResult(Error error, JSONObject raw_result)
            {
                // Treated as Server Error.
                Logger.error("JPDebit", "executeCreateTransaction - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse)
            {
                Logger.error("JPDebit", "executeCreateTransaction - request failure due to not connecting to the server: " + e.getMessage());
                Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
                owner.getCallback().onError(err);
            }

            @Override
            public void handleObject(JSONObject data)
            {
                Logger.debug("JPDebit", "executeCreateTransaction - response from server:" + data);
                
                String transactionId = null;
                try
                {
                    // The server returns the new transaction id as the "result" string. If it
                    // cannot be read, the flow stops with SERVER_UNEXPECTED_RESPONSE and no
                    // transaction is fetched.
                    transactionId = data.getString("result");
                }
                catch(JSONException e)
                {
                    Logger.error("JPDebit", "executeCreateTransaction - request failure due to not connecting to the server: " + e.getMessage());
                    Error err = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                    owner.getCallback().onError(err);
                    return;
                }
                
                // The new transaction is read back by id, so the caller's onSuccess receives the
                // transaction as bankdebit.get returns it, not the create response.
                getTransaction(transactionId, owner.getTransactionForwarder());
            }
        }
        
        /**
         * forwards the fetched transaction of a created purchase
         * to the caller's callback.
         **/
        public static class TransactionForwarder implements Debit.OnProcessTransactionComplete
        {
            protected ItemPurchase owner;
            TransactionForwarder(ItemPurchase creator)
            {
                owner = creator;
            }
            
            @Override
            public void onError(Error error) {
                Logger.error("JPDebit", "getTransaction - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }

            /**
             * The last step of the create flow. The fetched transaction is passed unchanged to the
             * caller's success callback.
             */
            @Override
            public void onSuccess(Transaction data) {
                Logger.debug("JPDebit", "getTransaction - response from server:" + data);
                owner.getCallback().onSuccess(data);
            }
        }
        
        /**
         * listener invoked when the user decides to
         * perform the purchase.
         **/
        public static class PurchaseListener implements ConfirmDialogCallback
        {
            protected ItemPurchase owner;
            public PurchaseListener(ItemPurchase listenerOwner)
            {
                owner = listenerOwner;
            }
            
            /**
             * Accepting the confirmation dialog is the only point in this flow where a debit
             * transaction is created.
             */
            @Override
            public void onConfirm() {
                owner.sendCreateTransaction();
            }

            @Override
            public void onCancel2() {
                // Declining the confirmation dialog ends the purchase with onCancel, not onError.
                owner.getCallback().onCancel();
            }
        }
        
        /**
         * dialog callback implementation that opens the bank UI.
         **/
        public static class ItemBankUiListener implements ConfirmDialogCallback
        {
            /**
             * Set by showNotEnoughBalanceWarning just before the dialog is shown. onConfirm passes
             * it to the bank UI so that dismissing the UI ends the purchase.
             */
            protected Service.OnDialogComplete dialogComplete;
            protected ItemPurchase owner;
            public ItemBankUiListener(ItemPurchase listenerOwner)
            {
                owner = listenerOwner;
            }
            
            @Override
            public void onConfirm() {
                // Opens the bank UI with the stored completion callback, which reports onCancel to
                // the caller once it is dismissed.
                Service.showBankUi(dialogComplete);
            }
            
            public void setDialogComplete(Service.OnDialogComplete dialogComplete)
            {
                this.dialogComplete = dialogComplete;
            }

            @Override
            public void onCancel2() {
                owner.getCallback().onCancel();
            }
        }
        
        /**
         * bank callback implementation for ItemPurchase.
         **/
        public static class ItemBankStatusCallback extends BankCallbackBase
        {
            protected ItemPurchase owner;
            ItemBankStatusCallback(ItemPurchase purchase)
            {
                owner = purchase;
            }
            
            @Override
            public void handleResult(Error error, JSONObject raw_result)
            {
                // Treated as Server Error.
                Logger.error("JPDebit", "getBankStatus - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }
            
            /**
             * Validates in order: a null item, then null ItemData, then an empty id. Each failure
             * is reported as COMMON_APIMETHOD_INVALID_ARGUMENT through handleResult, which logs it
             * and forwards it to the caller. A valid item leads to bankinventory.get asking only
             * for price, imageUrl and name.
             */
            protected void fetchInventory(Debit.BillingItem item)
            {
                if (null == item) {
                    handleResult(new Error(ErrorMap.COMMON_APIMETHOD_INVALID_ARGUMENT, new IllegalArgumentException("BillingItem is null.")), null);
                } else if (null == item.getItem()) {
                    handleResult(new Error(ErrorMap.COMMON_APIMETHOD_INVALID_ARGUMENT, new IllegalArgumentException("BillingItem.ItemData is null.")), null);
                } else if (TextUtils.isEmpty(item.getItem().getId())) {
                    handleResult(new Error(ErrorMap.COMMON_APIMETHOD_INVALID_ARGUMENT, new IllegalArgumentException("BillingItem.ItemData.id is null or empty string.")), null );
                } else
                {
                    try
                    {
                        OAuthHttpClient client = NetworkUtils.createApiClient();
                        JSONObject params = new JSONObject();
                        params.put("itemId", (item.getItem()).getId());
                        JSONArray fields = new JSONArray();
                        fields.put("price");
                        fields.put("imageUrl");
                        fields.put("name");
                        params.put("fields", fields);
                        // The quantity is recorded on the owner before the request goes out,
                        // because GetItemCallback reads it when it rebuilds the item from the
                        // response.
                        owner.setQuantity(item.getQuantity());

                        client.callJsonRpc("bankinventory.get", params, owner.getItemCallback());
                    }
                    catch(JSONException e)
                    {
                        // Local failures go through handleResult too, so they are logged the same
                        // way as server errors before reaching the caller.
                        handleResult(new Error(ErrorMap.BAD_REQUEST, e), null);
                    }
                    catch(SDKException e)
                    {
                        handleResult(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e), null);
                    }    
                } 
            }

            @Override
            public void onFailure(Throwable e, String errorResponse)
            {
                Logger.error("JPDebit", "getBankStatus - request failure due to not connecting to the server: " + e.getMessage());
                Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
                owner.getCallback().onError(err);
            }

            @Override
            public void handleObject(JSONObject data)
            {
                Logger.debug("JPDebit", "getBankStatus - response from server:" + data);
                // When the bank is disabled, a stopped-sales dialog is shown with no callback, and
                // 503 is reported right away without waiting for it to be dismissed.
                if(isBankEnabled(data))
                {
                    fetchInventory(owner.getItem());
                }
                else
                {
                    showStoppedSalesWarning(null);
                    owner.getCallback().onError(new Error(HttpURLConnection.HTTP_UNAVAILABLE, "service unavailable"));
                }
            }

            /**
             * The Google market entry point. It runs the same checks as the enabled-bank path but
             * skips bankstatus.get.
             */
            public void retryInventoryFetch() {
                fetchInventory(owner.getItem());
            }
        }
    }

    /**
     * Holds the state for processWithDialog and owns exactly one instance of each stage listener.
     * transactionId is set before the chain starts, and item is filled in from the fetched
     * transaction by TransactionFetchListener before the balance check reads it.
     */
    public static final class DialogTransaction
    {
        protected OnProcessTransactionWithDialogComplete callback;
        protected Debit.BillingItem item;
        protected String transactionId;
        protected TransactionBankStatusCallback bankStatusCallback;
        protected TransactionFetchListener processCallback;
        protected TransactionBalanceCheck balanceCheck;
        protected AuthorizeDialogListener dialogListener;
        protected BankUiListener bankUiListener;
        protected ContinueTransactionCallback continueCallback;
        
        DialogTransaction(OnProcessTransactionWithDialogComplete callback)
        {
            this.callback = callback;
            this.bankStatusCallback = new TransactionBankStatusCallback(this);
            this.processCallback = new TransactionFetchListener(this);
            this.balanceCheck = new TransactionBalanceCheck(this);
            this.dialogListener = new AuthorizeDialogListener(this);
            this.bankUiListener = new BankUiListener(this);
            this.continueCallback = new ContinueTransactionCallback(this);
        }
        
        public final OnProcessTransactionWithDialogComplete getCallback()
        {
            return callback;
        }
        
        public final void setItem(Debit.BillingItem item)
        {
            this.item = item;
        }
        
        public final void setTransactionId(String transactionId)
        {
            this.transactionId = transactionId;
        }
        
        public final TransactionBankStatusCallback getBankStatusCallback()
        {
            return bankStatusCallback;
        }
        
        public final TransactionBalanceCheck getBalanceCheck()
        {
            return balanceCheck;
        }
        
        public final AuthorizeDialogListener getDialogListener()
        {
            return dialogListener;
        }
        
        public final BankUiListener getBankUiListener()
        {
            return bankUiListener;
        }
        
        public final ContinueTransactionCallback getContinueCallback()
        {
            return continueCallback;
        }
        
        public final TransactionFetchListener getProcessCallback()
        {
            return processCallback;
        }
        
        public final String getTransactionId()
        {
            return transactionId;
        }
        
        public final BillingItem getItem()
        {
            return item;
        }
        
        /**
         * Reached from AuthorizeDialogListener.onConfirm. It moves the existing transaction to
         * "authorized" with bankdebit.update, and ContinueTransactionCallback delivers the parsed
         * result as the caller's success.
         */
        protected final void sendAuthorizedUpdate()
        {
            try {
                OAuthHttpClient client = NetworkUtils.createApiClient();
                JSONObject params = new JSONObject();
                params.put("transactionId", transactionId);
                JSONObject transactionParams = new JSONObject();
                transactionParams.put("state", "authorized");
                params.put("transaction", transactionParams);
                
                client.callJsonRpc("bankdebit.update", params, getContinueCallback());
            } catch (JSONException e) {
                Error e2 = new Error(ErrorMap.BAD_REQUEST, e);
                getCallback().onError(e2);
            } catch (SDKException e) {
                Error e2 = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
                getCallback().onError(e2);
            }
        }
        
        /**
         * Follows the same three-way decision as ItemBalanceCheck. Its dialogs are wired to this
         * DialogTransaction's BankUiListener and AuthorizeDialogListener. The price comes from the
         * transaction's own item rather than from an inventory request.
         */
        public static class TransactionBalanceCheck implements BalanceFactory.OnGetBalanceComplete
        {
            protected DialogTransaction owner;
            public TransactionBalanceCheck(DialogTransaction listenerOwner)
            {
                owner = listenerOwner;
            }
            
            protected void showBalanceStateWarning(SimpleDialogCallback onClosedCallback) throws SDKException
            {
                String dialogTitle = Text.getText("\u8cfc\u5165\u5236\u9650");
                String dialogMsg = Text.getText("\u8cfc\u5165\u5236\u9650\u306e\u305f\u3081\u8cfc\u5165\u3059\u308b\u4e8b\u304c\u3067\u304d\u307e\u305b\u3093");
                String closeText = Text.getText("\u9589\u3058\u308b");
                ConfirmDialogController.getInstance().showSimpleDialog(dialogTitle, dialogMsg, closeText, onClosedCallback);
            }
            
            /**
             * As in the ItemPurchase version, the completion callback is stored on the shared
             * BankUiListener before the dialog is shown.
             */
            protected void showNotEnoughBalanceWarning(Service.OnDialogComplete onClosedCallback) throws SDKException
            {
                String dialogTitle = Text.getText("\u8cfc\u5165");
                String dialogMsg = LoginController.getInstance().getVcName() + Text.getText("\u304c\u8db3\u308a\u306a\u3044\u305f\u3081\u8cfc\u5165\u3059\u308b\u4e8b\u304c\u3067\u304d\u307e\u305b\u3093");
                String goBankText = Text.getText("\u8cfc\u5165\u30da\u30fc\u30b8\u3078");
                String closeText = Text.getText("\u9589\u3058\u308b");
                BankUiListener bankUiListener = owner.getBankUiListener();
                bankUiListener.setDialogComplete(onClosedCallback);
                ConfirmDialogController.getInstance().showConfirmDialog(dialogTitle, dialogMsg, goBankText, closeText, bankUiListener);
            }
            
            @Override
            public void onError(Error error) {
                owner.getCallback().onError(error);
            }

            @Override
            public void onSuccess(Balance result) {
                // Any state other than "enabled" is reported as 409 whether or not the warning
                // dialog could be shown.
                if(false == result.state.equals("enabled"))
                {
                    try
                    {
                        showBalanceStateWarning(null);
                        owner.getCallback().onError(new Error(HttpURLConnection.HTTP_CONFLICT, "User's balance is restricted"));
                    }
                    catch(SDKException e)
                    {
                        Logger.error("JPDebit", "could not execute showBalanceStateWarning()", e);
                        owner.getCallback().onError(new Error(HttpURLConnection.HTTP_CONFLICT, "User's balance is restricted"));
                    }
                }
                else
                {
                    BillingItem item = owner.getItem();
                    // Example: price 50 and quantity 4 give a cost of 200. A balance of 199 leads
                    // to the bank UI dialog, and a balance of 200 leads to the authorize
                    // confirmation.
                    int cost = item.getItem().getPrice() * item.getQuantity();
                    if(result.balance < cost)
                    {
                        try
                        {
                            showNotEnoughBalanceWarning(new Service.OnDialogComplete() {
                                @Override
                                public void onDismiss() {
                                    owner.getCallback().onCancel();
                                }
                            });
                        }
                        catch(SDKException e)
                        {
                            Logger.error("JPDebit", "could not execute showNotEnoughBalanceWarning()", e);
                            owner.getCallback().onCancel();
                        }
                    }
                    else
                    {
                        try
                        {
                            String dialogTitle = Text.getText("\u30a2\u30a4\u30c6\u30e0\u8cfc\u5165\u78ba\u8a8d");
                            String dialogMsgFormat = Text.getText("\u300c%1$s\u300d%2$d\u500b\u3092%3$d %4$s\u3067\u8cfc\u5165\u3057\u307e\u3059\u3002\n\u73fe\u5728\u306e\u6b8b\u9ad8\uff1a%5$d %6$s");
                            String unitName = LoginController.getInstance().getVcUnit();
                            String itemName = item.getItem().getName();
                            int quantity = item.getQuantity();
                            String dialogMsg = String.format(dialogMsgFormat, itemName, quantity, cost, unitName, result.balance, unitName);
                            String purchaseText = Text.getText("\u8cfc\u5165");
                            String cancelText = Text.getText("\u30ad\u30e3\u30f3\u30bb\u30eb");
                            AuthorizeDialogListener dialogListener = owner.getDialogListener();
                            ConfirmDialogController.getInstance().showConfirmDialog(dialogTitle, dialogMsg, purchaseText, cancelText, dialogListener);
                        }
                        catch(SDKException e)
                        {
                            Logger.error("JPDebit", "could not show ItemPurchaseConfirmation dialog.", e);
                            // A failed dialog ends the flow through the same cancel path as the
                            // dialog's cancel button.
                            owner.getDialogListener().onCancel2();
                        }
                    }
                }
            }
        }
        
        /**
         * Checks the fetched transaction before any dialog is shown. The state must be exactly
         * "new", otherwise the result is 409 naming the actual state. There must be exactly one
         * item, otherwise the result is 400. The state is checked first, so a transaction in state
         * "authorized" with two items gets the 409.
         */
        public static final class TransactionFetchListener implements OnProcessTransactionComplete
        {
            protected DialogTransaction owner;
            TransactionFetchListener(DialogTransaction listenerOwner)
            {
                owner = listenerOwner;
            }
            
            @Override
            public final void onError(Error error) {
                Logger.error("JPDebit", "getTransaction - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }

            @Override
            public final void onSuccess(Transaction data) {
                Logger.debug("JPDebit", "getTransaction - response from server:" + data);
                
                if(false == data.getState().equals("new"))
                {
                    owner.getCallback().onError(new Error(HttpURLConnection.HTTP_CONFLICT, "Transaction State should be \"new\" and was " + data.getState()));
                }
                else if(1 != data.getItems().size())
                {
                    owner.getCallback().onError(new Error(HttpURLConnection.HTTP_BAD_REQUEST, "Invalid Transaction. only one item can be bought per transaction"));
                }
                else
                {
                    // The single item is stored before the balance fetch because
                    // TransactionBalanceCheck reads it to compute the cost.
                    owner.setItem((BillingItem)data.getItems().get(0));
                    BalanceFactory.createBalanceRequest(this).fetch(owner.getBalanceCheck());
                }
            }
        }
        
        public static class TransactionBankStatusCallback extends BankCallbackBase
        {
            protected DialogTransaction owner;
            TransactionBankStatusCallback(DialogTransaction dialog)
            {
                owner = dialog;
            }
            
            @Override
            public void handleResult(Error error, JSONObject raw_result)
            {
                // Treated as Server Error.
                Logger.error("JPDebit", "getBankStatus - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }
            
            /**
             * The Google market entry point. It fetches the transaction without a bank status
             * request.
             */
            public void retryTransaction() {
                getTransaction(owner.getTransactionId(), owner.getProcessCallback());
            }

            @Override
            public void onFailure(Throwable e, String errorResponse)
            {
                Logger.error("JPDebit", "getBankStatus - request failure due to not connecting to the server: " + e.getMessage());
                Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
                owner.getCallback().onError(err);
            }

            @Override
            public void handleObject(JSONObject data)
            {
                Logger.debug("JPDebit", "getBankStatus - response from server:" + data);
                // An enabled bank moves on to loading the transaction, with
                // TransactionFetchListener as the next stage.
                if(isBankEnabled(data))
                {
                    getTransaction(owner.getTransactionId(), owner.getProcessCallback());
                }
                else
                {
                    // The dialog has no callback, so the 503 error reaches the caller without
                    // waiting for the user to dismiss it.
                    showStoppedSalesWarning(null);
                    owner.getCallback().onError(new Error(HttpURLConnection.HTTP_UNAVAILABLE, "service unavailable"));
                }
            }
        }
        
        /**
         * Does the same job as ItemBankUiListener for the transaction flow. dialogComplete must be
         * set before the dialog is shown, and showNotEnoughBalanceWarning does this.
         */
        public static class BankUiListener implements ConfirmDialogCallback
        {
            protected Service.OnDialogComplete dialogComplete;
            protected DialogTransaction owner;
            public BankUiListener(DialogTransaction listenerOwner)
            {
                owner = listenerOwner;
            }
            
            @Override
            public void onConfirm() {
                Service.showBankUi(dialogComplete);
            }
            
            public void setDialogComplete(Service.OnDialogComplete dialogComplete)
            {
                this.dialogComplete = dialogComplete;
            }

            @Override
            public void onCancel2() {
                owner.getCallback().onCancel();
            }
        }
        
        /**
         * Accepting the dialog authorizes the already-existing transaction, and declining reports
         * onCancel. No new transaction is created in this flow.
         */
        public static class AuthorizeDialogListener implements ConfirmDialogCallback
        {
            protected DialogTransaction owner;
            public AuthorizeDialogListener(DialogTransaction listenerOwner)
            {
                owner = listenerOwner;
            }
            
            @Override
            public void onConfirm() {
                owner.sendAuthorizedUpdate();
            }

            @Override
            public void onCancel2() {
                owner.getCallback().onCancel();
            }
        }
        
        /**
         * The final stage of processWithDialog. A successful update response is parsed and
         * delivered as the caller's onSuccess, and errors are mapped the same way as in the other
         * handlers.
         */
        public static class ContinueTransactionCallback extends JsonResponseHandler
        {
            protected DialogTransaction owner;
            ContinueTransactionCallback(DialogTransaction transaction)
            {
                super(null);
                owner = transaction;
            }
            
            @Override
            public void handleResult(Error error, JSONObject raw_result)
            {
                // Treated as Server Error.
                Logger.error("JPDebit", "executeContinueTransaction - request failure: " + error.getCode() + error.getDescription());
                owner.getCallback().onError(error);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse)
            {
                Logger.error("JPDebit", "executeContinueTransaction - request failure due to not connecting to the server: " + e.getMessage());
                Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
                owner.getCallback().onError(err);
            }

            @Override
            public void handleObject(JSONObject data)
            {
                Logger.debug("JPDebit", "executeContinueTransaction - response from server:" + data);
                owner.getCallback().onSuccess(Debit.Transaction.createFromJson(data));
            }
        }
    }

    /**
     * Shared by both bank status callbacks. It provides the stopped-sales dialog and the reading
     * of the "enabled" flag, and each subclass decides what happens next.
     */
    protected static abstract class BankCallbackBase extends JsonResponseHandler
    {
        BankCallbackBase()
        {
            super(null);
        }
        
        /**
         * An SDKException from the dialog controller is only logged. If a callback was given,
         * onDone is still called so that anything waiting on the dialog can go on. Both callers in
         * this class pass null, so for them the failure is only logged.
         */
        protected void showStoppedSalesWarning(SimpleDialogCallback onClosedCallback)
        {
            String dialogTitle = Text.getText("\u8ca9\u58f2\u505c\u6b62");
            String dialogMessage = Text.getText("\u73fe\u5728\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u30a2\u30a4\u30c6\u30e0\u8ca9\u58f2\u3092\u505c\u6b62\u3057\u3066\u304a\u308a\u307e\u3059");
            String closeText = Text.getText("\u9589\u3058\u308b");
            try
            {
                ConfirmDialogController.getInstance().showSimpleDialog(dialogTitle, dialogMessage, closeText, onClosedCallback);
            }
            catch(SDKException e)
            {
                Logger.error("JPDebit", "Ralnevan is not initialized.", e);
                if(null != onClosedCallback)
                {
                    onClosedCallback.onDone();
                }
            }
        }
        
        // True only when the bank status response carries "enabled": true.
        protected boolean isBankEnabled(JSONObject result)
        {
            // Examples: a null response or {} returns false without logging, {"enabled": false}
            // returns false, and a value that getBoolean cannot read is logged and then also
            // returns false.
            if(null == result)
            {
                return false;
            }
            
            if(false == result.has("enabled"))
            {
                return false;
            }
            
            try
            {
                return result.getBoolean("enabled");
            }
            catch(JSONException e)
            {
                Logger.error("JPDebit", "cannot fetch \"enabled\" value as boolean value.", e);
                return false;
            }
        }
    }
}
