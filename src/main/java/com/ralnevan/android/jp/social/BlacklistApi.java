/*
 * Asks for a user's blacklist entries, optionally narrowed to one person, and reports the stripped
 * target ids with paging data to a Blacklist.OnCheckBlacklistComplete listener. checkBlacklist
 * checks the user id, fills defaults for a missing personId or paging option, and sends
 * "blacklist.get" with start index and count. It passes the paging option on to
 * CheckBlacklistCallback. The callback accepts either a list under "entry" or a single object
 * carrying "targetId", and builds a PagingResult in both cases.
 */
package com.ralnevan.android.jp.social;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.common.Blacklist;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlacklistApi {

  protected static class CheckBlacklistCallback extends JsonResponseHandler {

    protected Blacklist.OnCheckBlacklistComplete complete;

    /**
     * The request's paging option, kept so that a single-object response can echo its start and
     * count.
     */
    protected PagingOption option;

    CheckBlacklistCallback(Blacklist.OnCheckBlacklistComplete c, PagingOption o) {
      super(c);
      complete = c;
      option = o;
    }

    @Override
    public void handleResult(Error error, JSONObject data) {
      Logger.error("RalnevanJsonHttpResponseHandler", "get blacklist request failure" + error.getCode() + error.getDescription());
      complete.onError(error);
    }

    @Override
    public void onFailure(Throwable t, String response) {
      Logger.error("RalnevanJsonHttpResponseHandler", "get blacklist request failure due to not connecting to the server: " + t.getMessage());
      complete.onError(new Error(com.ralnevan.android.utils.ErrorMap.NETWORK_UNAVAILABLE, t));
    }

    @Override
    public void handleObject(JSONObject obj) {
      Logger.debug("RalnevanJsonHttpResponseHandler", "checkBlacklist response from server:" + obj);

      try {
        ArrayList<String> blacklists = new ArrayList<String>();
        PagingResult result = new PagingResult();

        // There are two response shapes: a list under "entry" gives one id per element, while a
        // lone object with "targetId" gives exactly one id.
        if (obj.has("entry")) {
          JSONArray entry = obj.getJSONArray("entry");

          for (int i = 0; i < entry.length(); ++i) {
            JSONObject o = entry.getJSONObject(i);
            blacklists.add(User.stripUserId(o.getString("targetId")));
          }
        } else {
          blacklists.add(User.stripUserId(obj.getString("targetId")));
          // Only the single-object branch copies start and count from the request and sets total
          // to 1; for example, start 0 and count 10 give start 0, count 10, total 1.
          result.start = option.start;
          result.count = option.count;
          result.total = 1;
        }

        // Called in both branches, after any values set by hand above, so the list branch relies
        // on it alone for paging data.
        result.setFromResponseJson(obj);

        complete.onSuccess(blacklists, result);
      } catch (JSONException e) {
        Logger.warn("JPBlacklist", "checkBlacklist - response from server had invalid data: " + obj, e);
        // A badly shaped response here maps to SERVER_UNEXPECTED_RESPONSE, not to the INVALID_DATA
        // code that the appdata callbacks use.
        complete.onError(new Error(com.ralnevan.android.utils.ErrorMap.SERVER_UNEXPECTED_RESPONSE, e));
      }
    }
  }

  /* *** BlacklistApi public methods *** */

  public static void checkBlacklist(String userId, String personId, PagingOption option,
      Blacklist.OnCheckBlacklistComplete complete) {

    // A null or empty user id fails with code 400 before a client is created.
    if (userId == null || userId.length() == 0) {
      Error error = new Error();
      error.setCode(400);
      error.setDescription("userId should not be empty");
      complete.onError(error);
      return;
    }

    // A null personId becomes an empty string, and the length check below then leaves the
    // "personId" argument out of the request.
    if (personId == null) personId = "";
    // The default option built here is also the one the callback later echoes for single-object
    // responses.
    if (option == null) option = new PagingOption();
    OAuthHttpClient request;

    try {
      request = NetworkUtils.createApiClient();
      JSONObject args = new JSONObject();
      args.put("userId", userId);
      args.put("groupId", "@all");
      if (personId.length() != 0) args.put("personId", personId);
      args.put("startIndex", option.start);
      args.put("count", option.count);
      request.callJsonRpc("blacklist.get", args, new CheckBlacklistCallback(complete, option));
    } catch (JSONException e) {
      complete.onError(new Error(com.ralnevan.android.utils.ErrorMap.BAD_REQUEST, e));
      return;
    } catch (SDKException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
      return;
    }
  }
}
