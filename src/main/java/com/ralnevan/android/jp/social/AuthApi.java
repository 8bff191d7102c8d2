/*
 * Sends a token to the "accesstoken.authorizeToken" JSON-RPC method and reports the returned
 * verifier string to an Auth.OnAuthorizeTokenComplete listener. authorizeToken puts an empty
 * string in place of a null token, builds the argument object, and gives an AuthorizeTokenCallback
 * to a client from NetworkUtils. The callback passes server errors through, wraps connection
 * failures as NETWORK_UNAVAILABLE and reads "verifier" from a successful response.
 */
package com.ralnevan.android.jp.social;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.social.common.Auth;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthApi {

  /* *** Service Callback Classes *** */

  protected static class AuthorizeTokenCallback extends JsonResponseHandler {

    protected Auth.OnAuthorizeTokenComplete complete;

    AuthorizeTokenCallback(Auth.OnAuthorizeTokenComplete complete) {
      super(complete);
      this.complete = complete;
    }

    @Override
    public void handleResult(Error error, JSONObject data) {
      Logger.error("JPAuth", "authorizeToken request failure" + error.getCode() + " - " + error.getDescription());
      complete.onError(error);
    }

    @Override
    public void onFailure(Throwable t, String response) {
      Logger.error("JPAuth", "authorizeToken request failure due to not connecting to the server: " + t.getMessage());
      complete.onError(new Error(com.ralnevan.android.utils.ErrorMap.NETWORK_UNAVAILABLE, t));
    }

    @Override
    public void handleObject(JSONObject obj) {
      Logger.debug("JPAuth", "authorizeToken response from server:" + obj);

      try {
        // A response without a "verifier" entry makes getString throw, and the listener then gets
        // onError with code 401 instead of onSuccess.
        complete.onSuccess(obj.getString("verifier"));
      }
      catch (JSONException e) {
        complete.onError(new Error(401, "missing verifier"));
      }
    }
  }

  /* *** AuthApi public methods *** */

  public static void authorizeToken(String token, Auth.OnAuthorizeTokenComplete complete) {

    OAuthHttpClient request;

    try {
      // A null token is not rejected here; it is sent as an empty string and left for the server
      // to judge.
      String authorizationToken = (token != null) ? token : "";
      request = NetworkUtils.createApiClient();
      JSONObject args = new JSONObject();
      args.put("token", authorizationToken);
      request.callJsonRpc("accesstoken.authorizeToken", args, new AuthorizeTokenCallback(complete));

    } catch (JSONException e) {
      // A JSONException while building the arguments maps to BAD_REQUEST, and an SDKException from
      // client creation maps to RALNEVAN_NOT_INITIALIZED.
      complete.onError(new Error(com.ralnevan.android.utils.ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      complete.onError(new com.ralnevan.android.Error(com.ralnevan.android.utils.ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }
}
