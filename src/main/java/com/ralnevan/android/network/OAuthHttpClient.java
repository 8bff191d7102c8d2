/*
 * Adds OAuth 1 signing and JSON-RPC 2.0 calls to the base HTTP client. The constructor validates
 * the credentials and fixes the OAuth version, user agent and optional cookie store. execute
 * rebuilds the signer from the stored credentials on every request. It then either attaches an
 * Authorization header from getAuthorization plus an Accept-Language header, or has the signer
 * sign the request directly. callJsonRpc wraps a method and params in a JSON-RPC envelope and
 * posts it through execute. It then unwraps the reply's result or error before handing it to the
 * caller's JsonResponseHandler.
 */
package com.ralnevan.android.network;

import com.ralnevan.android.Platform;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.network.lang.InvalidCredentialsConfigurationException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;
import com.ralnevan.android.utils.OAuthSigner;

import java.io.UnsupportedEncodingException;
import java.net.CookieStore;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.obtarel.android.http.HttpClient;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.ResponseHandler;
import jp.obtarel.android.http.util.NameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthHttpClient extends HttpClient {
    private Credentials _credentials;
    private OAuthSigner _signer;
    private String _consumerSecret;
    private String _consumerKey;
    private int _oauthVersion;

    private String _bearerToken;
    private boolean useAuthHeader = true;

    /**
     * Invalid credentials throw before any state is set, while version 2 throws a RuntimeException
     * only after the signer and cookie store are already applied.
     */
    public OAuthHttpClient(Credentials credentials, CookieStore cookieStore, int oauthVersion, String consumerSecret, String consumerKey, String productName, String productVersion, String platformName) throws InvalidCredentialsConfigurationException
    {
        if (!isValidCredentials(credentials)) {
            throw new InvalidCredentialsConfigurationException();
        }
        _credentials = credentials;
        this._signer = new OAuthSigner(credentials);
        _consumerSecret = consumerSecret;

        if (cookieStore != null) {
            this.setCookieStore(cookieStore);
        }

        if (oauthVersion == 2) {
            throw new RuntimeException("Not implemented yet.");
        }

        this.setUserAgent(getUserAgent(productName, productVersion, platformName));
        _oauthVersion = oauthVersion;
        _consumerKey = consumerKey;
    }

    /**
     * Only credentials with a non-empty key and secret pass; the token value and token secret may
     * be null or empty.
     */
    private boolean isValidCredentials(Credentials credentials) {
        if (credentials == null) {
            return false;
        }
        if (credentials.getKey() == null && credentials.getSecret() == null && (credentials.getTokenValue() == null || credentials.getTokenValue().length() == 0) && (credentials.getTokenSecretValue() == null || credentials.getTokenSecretValue().length() == 0)) {
            return false;
        }
        if (credentials.getKey() == null || credentials.getSecret() == null || credentials.getKey().length() == 0 || credentials.getSecret().length() == 0) {
            return false;
        }
        return true;
    }

    private String getBearerToken(HttpRequest request) {
        return _bearerToken;
    }

    private String buildOAuth1Header(HttpRequest httpRequest) {
        // Copying into a new list keeps the xoauth parameters added below out of the request's own
        // queryParams.
        ArrayList<NameValuePair<String, String>> extraOauthParams = new ArrayList<NameValuePair<String, String>>(httpRequest.queryParams);

        try {
            // The requestor id is added before encoding, so it stays in the signed parameters even
            // if encoding throws and the carrier is left out.
            extraOauthParams.add(new NameValuePair("xoauth_requestor_id", SessionState.getInstance().getAccessTokenValue()));

            String carrierName;
            carrierName = URLEncoder.encode(Platform.getInstance().getCarrierName(), "UTF-8");
            extraOauthParams.add(new NameValuePair("xoauth_mobile_carrier", carrierName));
        } catch (UnsupportedEncodingException e1) {
        }

        // The signed URL is base URL plus path; query parameters are passed to the signer
        // separately.
        String baseUrl = this.getBaseUrl() + httpRequest.requestPath;

        return _signer.getAuthorization(httpRequest.getRequestMethod(), baseUrl, extraOauthParams, httpRequest.requestBody);
    }

    /**
     * All three arguments are ignored and a fixed agent string is returned; subclasses may
     * override this.
     */
    protected String getUserAgent(String productName, String productVersion, String platformName) {
        return "nativesdk" + '-' + "android" + '/' + "1.7.2";
    }

    public String getAuthorization(HttpRequest httpRequest) {
        if (_oauthVersion == 2) {
            return "bearer: " + this.getBearerToken(httpRequest);
        }
        // An unknown version is logged once and reset to 1, so later calls go straight to OAuth 1.
        if (_oauthVersion != 1) {
            Logger.error("RalnevanHttpClient", "Unimplemented oauth version used: " + _oauthVersion + ". Default to v1");
            _oauthVersion = 1;
        }
        return this.buildOAuth1Header(httpRequest);
    }

    public void callJsonRpc(String method, JSONObject params, final JsonResponseHandler handler) {
        Throwable failure = null;
        // The network check runs only when a context is set; without one the request proceeds.
        if ((getContext() != null) && (!NetworkUtils.isNetworkAvailable(getContext()))) {
            failure = new Throwable("10002:Network Unavailable");
        }

        if (failure == null) {
            JSONObject fullRequest = new JSONObject();
            try {
                fullRequest.put("jsonrpc", "2.0");
                fullRequest.put("method", method);
                // The id is the current time in whole seconds, e.g. 1234567 ms gives "1234", so
                // two calls within the same second share an id.
                fullRequest.put("id", Long.toString((new Date().getTime()) / 1000));
                fullRequest.put("params", params);

                HttpRequest httpRequest = new HttpRequest();
                httpRequest.addHeader("Content-type", "application/json; charset=utf-8");
                httpRequest.requestBody = fullRequest.toString();
                httpRequest.requestMethod = "POST";
                Logger.verbose("RalnevanHttpClient", "requestBody - " + fullRequest.toString());

                // Created with the no-argument constructor, so its target is null and
                // super.onFinish does nothing before the caller's onFinish runs.
                this.execute(httpRequest, new JsonResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        handler.onFinish();
                    }

                    @Override
                    public void handleResult(com.ralnevan.android.Error error, JSONObject response) {
                        handler.handleResult(error, response);
                    }

                    @Override
                    public void handleObject(JSONObject response) {
                        // A JSON null result is passed on as null and an object result is
                        // unwrapped, e.g. {"result":{"a":1}} passes {"a":1}.
                        if (response.has("result")) {
                            if (response.isNull("result")){
                                handler.handleObject(null);
                            }
                            else {
                                // optJSONObject returns null for a non-object result such as a
                                // number or array, so the whole envelope is passed instead.
                                JSONObject result = response.optJSONObject("result");
                                if (result != null){
                                    handler.handleObject(result);
                                }
                                else{
                                    handler.handleObject(response);
                                }
                            }
                        }
                        else if (response.has("error")) {
                            Logger.debug("RalnevanJsonHttpResponseHandler", "The request returns some error:" + response.optString("error"));
                            handler.handleErrorObject(response);
                        }
                        else {
                            handler.handleResult(new com.ralnevan.android.Error(0, "no result"), null);
                        }
                    }
                });
                // Returning here keeps a successful dispatch from also reaching the failure call
                // below.
                return;
            } catch (JSONException e) {
                // A failure while building the envelope is reported with the same
                // network-unavailable message.
                failure = new Throwable("10002:Network Unavailable");
            }
        }

        // A null body makes JsonResponseHandler.onFailure report NETWORK_UNAVAILABLE with this
        // throwable attached.
        handler.onFailure(failure, null);
    }

    @Override
    public void execute(HttpRequest request, ResponseHandler handler) {
        // A fresh signer is built from the stored credentials before each request.
        _signer = new OAuthSigner(_credentials);
        if (useAuthHeader) {
            String auth = getAuthorization(request);
            request.addHeader("Authorization", auth);
            Logger.debug("RalnevanHttpClient", "Authorization Header: [redacted]");
            // Use device's default Locale to format Accept-Language header
            String language = Locale.getDefault().getLanguage();
            Logger.debug("RalnevanHttpClient", "RalnevanHttpClient - Using locale: "+language);
            // An empty language code from the default locale falls back to "en".
            if(language.length() == 0) {
                language = "en";
                Logger.error("RalnevanHttpClient", "RalnevanHttpClient - Unable to get default locale for this device, using en instead");
            }
            request.addHeader("Accept-Language", language);
        }
        else {
            // Without the header, the signer signs the full URL into the request itself.
            _signer.signHttpRequest(this.getBaseUrl() + request.requestPath, request);
        }
        super.execute(request, handler);
    }

}
