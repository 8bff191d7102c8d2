/*
 * Reads, updates and deletes key/value application data for the current user through three
 * JSON-RPC methods, each paired with a callback class that reports to its own listener type. Each
 * public method creates a client through NetworkUtils, builds arguments naming the "@app", "@me"
 * and "@self" scopes, and passes a callback. A JSONException while building maps to BAD_REQUEST,
 * and an SDKException maps to RALNEVAN_NOT_INITIALIZED. The callbacks log and forward server
 * errors and wrap connection failures as NETWORK_UNAVAILABLE. On success, getEntries parses keys
 * from the response, while delete and update report the keys the caller sent.
 */
package com.ralnevan.android.jp.social;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.social.common.Appdata;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppdataApi {

  /* *** Service Callback Classes *** */

  protected static class DeleteEntriesCallback extends JsonResponseHandler {

    protected Appdata.OnDeleteEntriesComplete complete;
    /**
     * The caller's key list, kept so that a successful delete can be reported with the requested
     * keys; the server response is not read for them.
     */
    protected List<String> keys;

    DeleteEntriesCallback(Appdata.OnDeleteEntriesComplete c, List<String> k) {
      super(c);
      complete = c;
      keys = k;
    }

    @Override
    public void handleResult(com.ralnevan.android.Error error, JSONObject obj) {
      Logger.error("JPAppdata", "deleteEntries request failure" + error.getCode() + " - " + error.getDescription());
      complete.onError(error);
    }

    @Override
    public void onFailure(Throwable t, String response) {
      Logger.error("JPAppdata", "deleteEntries request failure due to not connecting to the server: " + t.getMessage());
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.NETWORK_UNAVAILABLE, t));
    }

    @Override
    public void handleObject(JSONObject obj) {
      Logger.debug("JPAppdata", "deleteEntries response from server:" + obj);
      // Copies every requested key into a new list; for example, keys [a, b] yield [a, b] whatever
      // obj contains.
      ArrayList<String> successkeys = new ArrayList<String>();
      for (String key : keys) {
        successkeys.add(key);
      }
      complete.onSuccess(successkeys);
    }
  }

  protected static class UpdateEntriesCallback extends JsonResponseHandler {

    protected Appdata.OnUpdateEntriesComplete complete;
    /**
     * The caller's map, whose key set becomes the success result.
     */
    protected Map<String, String> entries;

    UpdateEntriesCallback(Appdata.OnUpdateEntriesComplete c, Map<String, String> e) {
      super(c);
      complete = c;
      entries = e;
    }

    @Override
    public void handleResult(com.ralnevan.android.Error error, JSONObject obj) {
      Logger.error("JPAppdata", "updateEntries request failure" + error.getCode() + " - " + error.getDescription());
      complete.onError(error);
    }

    @Override
    public void onFailure(Throwable t, String response) {
      Logger.error("JPAppdata", "updateEntries request failure due to not connecting to the server: " + t.getMessage());
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.NETWORK_UNAVAILABLE, t));
    }

    @Override
    public void handleObject(JSONObject obj) {
      Logger.debug("JPAppdata", "updateEntries response from server:" + obj);
      // Only the keys are reported, copied into a new list whose order follows the map's iteration
      // order, which for a HashMap is not defined.
      complete.onSuccess(new ArrayList<String>(entries.keySet()));
    }
  }

  protected static class GetEntriesCallback extends JsonResponseHandler {

    protected Appdata.OnGetEntriesComplete complete;

    GetEntriesCallback(Appdata.OnGetEntriesComplete c) {
      super(c);
      complete = c;
    }

    @Override
    public void handleResult(com.ralnevan.android.Error error, JSONObject obj) {
      Logger.error("JPAppdata", "getEntries - request failure" + error.getCode() + " - " + error.getDescription());
      complete.onError(error);
    }

    @Override
    public void handleObject(JSONObject obj) {
      try {
        Logger.debug("JPAppdata", "getEntries - response from server:" + obj);
        // The expected shape is an "entry" object whose values are objects of key/value pairs; a
        // missing "entry" throws JSONException and ends as INVALID_DATA.
        JSONObject appdata = obj.getJSONObject("entry");
        HashMap<String, String> keys = new HashMap<String, String>();

        // All inner objects are flattened into one map, so a key that appears under two outer
        // entries keeps whichever value is read last; for example,
        // {"entry":{"u1":{"k":"x"},"u2":{"k":"y"}}} yields k mapped to x or y.
        for (Iterator<String> i = appdata.keys(); i.hasNext();) {
          JSONObject entry = appdata.getJSONObject(i.next());
          for (Iterator<String> j = entry.keys(); j.hasNext();) {
            // for each entry, add it to the map (assume data is a String)
            String key = j.next();
            keys.put(key, entry.getString(key));
          }
        }

        complete.onSuccess(keys);
      } catch (JSONException e) {
        Logger.warn("JPAppdata", "getEntries - response from server had invalid data: " + obj, e);
        complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.INVALID_DATA, e));
      }
    }

    @Override
    public void onFailure(Throwable t, String response) {
      Logger.error("JPAppdata", "getEntries - request failure due to not connecting to the server: " + t.getMessage());
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.NETWORK_UNAVAILABLE, t));
    }
  }

  /* *** AppdataApi public methods *** */

  public static void getEntries(ArrayList<String> key, Appdata.OnGetEntriesComplete complete) {

    // A null key list becomes an empty one, so the request is still sent, with an empty "keys"
    // array, rather than failing.
    if (key == null) key = new ArrayList<String>();

    OAuthHttpClient request;

    try {
      JSONArray keys = new JSONArray();

      for (String k : key) {
        keys.put(k);
      }
      request = NetworkUtils.createApiClient();
      JSONObject args = new JSONObject();
      args.put("keys", keys);
      args.put("appId", "@app");
      args.put("userId", "@me");
      args.put("groupId", "@self");
      request.callJsonRpc("appdata.get", args, new GetEntriesCallback(complete));
    } catch (JSONException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }

  public static void deleteEntries(ArrayList<String> keys, Appdata.OnDeleteEntriesComplete complete) {
    // Unlike getEntries, a null or empty key list is refused with BAD_REQUEST and nothing is sent.
    if (keys == null || keys.isEmpty()) {
      Logger.warn("JPAppdata", "Keys for delete is not specified.");
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.BAD_REQUEST));
      return;
    }
    OAuthHttpClient request;
    try {
      request = NetworkUtils.createApiClient();
      JSONObject args = new JSONObject();
      // new JSONArray(keys) takes the list's elements as they are at this point.
      args.put("keys", new JSONArray(keys));
      args.put("appId", "@app");
      args.put("userId", "@me");
      args.put("groupId", "@self");
      // The same list instance goes to the callback, so changes made to it before handleObject
      // runs change the keys that are reported.
      request.callJsonRpc("appdata.delete", args, new DeleteEntriesCallback(complete, keys));
    } catch (JSONException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }

  public static void updateEntries(HashMap<String, String> entries, Appdata.OnUpdateEntriesComplete complete) {
    if (entries == null || entries.isEmpty()) {
      Logger.warn("JPAppdata", "Entries for update is not specified.");
      // Null or empty input counts as success with a null list, not as an error, and no request is
      // sent; listeners must accept null here.
      complete.onSuccess(null);
      return;
    }
    OAuthHttpClient request;
    try {
      request = NetworkUtils.createApiClient();
      JSONObject args = new JSONObject();
      JSONArray fields = new JSONArray();
      JSONObject data = new JSONObject();

      // Each entry puts its key into "fields" and its key and value into "data"; for example,
      // {color=red} gives fields ["color"] and data {"color":"red"}.
      for (Map.Entry<String, String> entry : entries.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        fields.put(key);
        data.put(key, value);
      }
      args.put("fields", fields);
      args.put("data", data);
      args.put("appId", "@app");
      args.put("userId", "@me");
      args.put("groupId", "@self");
      // The callback gets the caller's map, and its keys become the success result.
      request.callJsonRpc("appdata.update", args, new UpdateEntriesCallback(complete, entries));
    } catch (JSONException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }
}
