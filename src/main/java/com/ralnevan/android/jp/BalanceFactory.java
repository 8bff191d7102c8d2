/*
 * Builds requests for the user's virtual currency balance and turns the server's JSON-RPC reply
 * into a Balance handed to a callback. createBalanceRequest first checks the caller's exact class
 * against AllowedAccessList and throws UnsupportedOperationException for any other class. The
 * returned request's fetch calls bankbalance.get through an API client, and BalanceResponseHandler
 * routes a parsed reply to onSuccess and server or connection errors to onError. Errors raised
 * while building or sending the call reach the same onError, so each outcome goes through the one
 * callback.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.Error;
import com.ralnevan.android.Platform;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import com.ralnevan.android.lang.SDKException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BalanceFactory {
    public interface BalanceRequest {
        void fetch(OnGetBalanceComplete callback);
    }

    public static class Balance {
        public String state;
        public int limitation;
        public int balance;

        public static Balance createFromJson(JSONObject json) {
            Balance balance = new Balance();
            balance.setFromJson(json);
            return balance;
        }

        /**
         * Uses the opt getters, so missing keys give defaults instead of throwing and a partial
         * reply still yields a Balance.
         */
        public void setFromJson(JSONObject data) {
            this.state = data.optString("state");
            this.limitation = data.optInt("limitation");
            this.balance = data.optInt("balance");
        }
    }

    public interface OnGetBalanceComplete {
        public void onSuccess(Balance balance);

        public void onError(Error error);
    }

    protected static class BalanceResponseHandler extends JsonResponseHandler {
        protected OnGetBalanceComplete callback;

        BalanceResponseHandler(OnGetBalanceComplete callback) {
            super(callback);
            this.callback = callback;
        }

        @Override
        public void handleResult(Error error, JSONObject result) {
            // Logs the error's code and description, then forwards the same Error to the callback;
            // result is ignored.
            Logger.error("BalanceFactory", "getBalance - request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable error, String response) {
            // Connection failures are wrapped as NETWORK_UNAVAILABLE with the throwable as cause,
            // so callers get an Error just as for server errors.
            Logger.error("BalanceFactory", "getBalance - request failure due to not connecting to the server: " + error.getMessage());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, error));
        }

        @Override
        public void handleObject(JSONObject result) {
            Logger.debug("BalanceFactory", "getBalance - response from server:" + result);
            callback.onSuccess(Balance.createFromJson(result));
        }
    }

    public static BalanceRequest createBalanceRequest(Object obj) {
        AllowedAccessList allowedAccessList = new AllowedAccessList();
        // Compares obj.getClass(), so a subclass or anonymous subclass of an allowed class is
        // rejected; a null obj throws NullPointerException here.
        if (!allowedAccessList.contains(obj.getClass())) {
            String errorMsg = obj.getClass().getCanonicalName() + " is not allowed to access to the virtual currency balance.";
            Logger.debug("BalanceFactory", errorMsg);
            throw new UnsupportedOperationException(errorMsg);
        }
        return new BalanceRequest() {
            @Override
            public void fetch(OnGetBalanceComplete callback) {
                // Assigned only in the catch blocks; the normal path returns right after handing
                // the call to the client, so the onError below runs only when building or issuing
                // the call throws.
                Error error;
                try {
                    OAuthHttpClient client = NetworkUtils.createApiClient();
                    JSONObject params = new JSONObject();
                    params.put("appId", "@app");
                    String currencyId;
                    // The currency id depends on the market: Google Market builds ask for
                    // virtual_currency, all others for coin.
                    if (Platform.isGoogleMarket()) {
                        currencyId = "virtual_currency";
                    } else {
                        currencyId = "coin";
                    }
                    params.put("currencyId", currencyId);
                    client.callJsonRpc("bankbalance.get", params, new BalanceResponseHandler(callback));
                    return;
                } catch (JSONException e) {
                    error = new Error(ErrorMap.BAD_REQUEST, e);
                } catch (SDKException e) {
                    error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
                }

                callback.onError(error);
            }
        };
    }
}
