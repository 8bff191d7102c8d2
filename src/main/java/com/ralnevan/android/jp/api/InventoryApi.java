/*
 * Fetches one item record by id through a JSON-RPC call and reports the result to an
 * Inventory.OnGetItemComplete listener. getItem checks the id, builds an argument object holding
 * the id and a fixed field list, and gives the client a GetItemCallback. That callback turns a
 * JSON object into ItemData for onSuccess, and turns a returned Error or a connection failure into
 * onError. Errors found before sending go straight to the same listener, with no network call.
 */
package com.ralnevan.android.jp.api;

import com.ralnevan.android.Error;
import com.ralnevan.android.bank.Inventory;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InventoryApi {

  /**
   * Keeps the listener so that each response path can report to it; the listener is also handed to
   * the superclass constructor.
   */
  protected static class GetItemCallback extends JsonResponseHandler {

    protected Inventory.OnGetItemComplete complete;

    GetItemCallback(Inventory.OnGetItemComplete complete) {
      super(complete);
      this.complete = complete;
    }

    @Override
    public void handleResult(Error error, JSONObject data) {
      Logger.error("JPInventory", "getItem - request failure" + error .getCode() + error.getDescription());
      complete.onError(error);
    }

    @Override
    public void onFailure(Throwable t, String response) {
      Logger.error("JPInventory", "getItem - request failure due to not connecting to the server: " + t.getMessage());
      // Wrapping t keeps the original cause under NETWORK_UNAVAILABLE; the response body is not
      // used.
      complete.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, t));
    }

    @Override
    public void handleObject(JSONObject obj) {
      Logger.debug("JPInventory", "getItem - response from server:" + obj);
      // The whole response object goes to ItemData.createFromJson, and no field is checked here
      // first.
      complete.onSuccess(ItemData.createFromJson(obj));
    }
  }

  public static void getItem(String itemId, Inventory.OnGetItemComplete complete) {
    // A null or empty id fails with code 400 before a client is created, so no request is sent.
    if (itemId == null || itemId.length() == 0) {
      complete.onError(new Error(400, "Invalid Params : itemId is empty"));
      return;
    }

    OAuthHttpClient request;
    try {
      request = NetworkUtils.createApiClient();
      JSONObject args = new JSONObject();
      args.put("itemId", itemId);
      // Trim down the response to only the fields we want.
      JSONArray fields = new JSONArray();

      fields.put("id").put("price").put("imageUrl").put("name").put("description");
      args.put("fields", fields);
      // Results reach the listener only through the GetItemCallback built here, which holds the
      // same listener.
      request.callJsonRpc("bankinventory.get", args,
          new GetItemCallback(complete));

    } catch (JSONException e) {
      // A JSON failure while building args is reported as BAD_REQUEST. An SDKException from
      // createApiClient is reported as RALNEVAN_NOT_INITIALIZED.
      complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }
}
