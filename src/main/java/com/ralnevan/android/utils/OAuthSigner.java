/*
 * Builds OAuth 1.0 HMAC-SHA1 signatures, either as an Authorization header string or as query
 * parameters added to an HttpRequest. All public signing paths fill the sorted oauthParams map
 * with percent-encoded parameters plus the protocol fields (consumer key, nonce, method,
 * timestamp, token, version). They then join the map in key order into a signature base and sign
 * it with secret&tokenSecret. The map and the cached header are shared state, so reset must clear
 * them between requests; getAuthorization and signHttpRequest call it themselves, but
 * addOAuthParams and addOAuthParamsWithBody add to whatever the map already holds.
 */
package com.ralnevan.android.utils;

import com.ralnevan.android.SessionState;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.util.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class OAuthSigner {

    /**
     * Credentials used for the consumer key, token and both signing secrets;
     * addOAuthParamsWithBody replaces them with the session store.
     */
    private Credentials credentials;
    /**
     * Sorted by key, so iteration gives the parameter order the signature base and header rely on;
     * later puts under an existing key overwrite it.
     */
    private TreeMap<String, String> oauthParams;
    /**
     * Cached header from getAuthorization; once built, it is returned unchanged for any arguments
     * until reset sets it back to null.
     */
    private String authHeader = null;
    private String timestamp = null;

    public OAuthSigner() {
        super();
        reset();
    }

    public OAuthSigner(Credentials credentials) {
        super();
        reset();
        setCredentials(credentials);
    }

    /**
     * The HMAC key is the consumer secret and token secret joined by "&", and the result is Base64
     * text.
     */
    private String sign(String signatureBase) {
        return CryptoUtils.hmacSha1Base64(credentials.getSecret() + "&"
                + credentials.getTokenSecret(), signatureBase);
    }

    /**
     * A null value passes through as null rather than throwing. The form encoding from URLEncoder
     * is adjusted to percent-encoding, so a space becomes "%20".
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        String encoded;
        if (null == value) {
            encoded = null;
        } else {
            // For example "a b*~" form-encodes to "a+b*%7E" and leaves here as "a%20b%2A~".
            encoded = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
                    .replace("*", "%2A").replace("%7E", "~");
        }

        return encoded;
    }

    /**
     * Values in params are expected to be encoded already; the joined "name=value&..." string is
     * encoded once more. For example, GET with {a=1, b=2} gives "GET&<encoded url>&a%3D1%26b%3D2".
     */
    private String buildSignatureBase(String httpMethod, String baseUrl,
            TreeMap<String, String> params) {
        boolean head = true;
        String queryParams = "";
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
            if (false == head) {
                queryParams += "&";
            }
            String name = it.next();
            String value = params.get(name);
            queryParams += name + "=" + value;
            head = false;
        }
        String signatureBase = "";
        try {
            signatureBase = encode(httpMethod) + "&";
            signatureBase += encode(baseUrl) + "&";
            signatureBase += encode(queryParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return signatureBase;
    }

    /**
     * Copying the list into a TreeMap sorts the names, and a repeated name keeps only its last
     * value.
     */
    private void collectParams(String httpMethod, String baseUrl,
            ArrayList<NameValuePair<String, String>> params, String body) {
        TreeMap<String, String> signedParams = new TreeMap<String, String>();
        for (NameValuePair<String, String> param : params) {
            signedParams.put(param.first, param.second);
        }
        addOAuthParamsWithBody(httpMethod, baseUrl, signedParams, body);
    }

    /**
     * Six characters, each picked by SecureRandom from the 62 letters and digits.
     */
    private String generateNonce() {
        StringBuffer nonce = new StringBuffer(6);
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rand = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            nonce.append(alphabet.charAt(rand.nextInt(alphabet.length())));
        }
        return new String(nonce);
    }

    public String getAuthorization(String httpMethod, String baseUrl,
            ArrayList<NameValuePair<String, String>> params, String body) {
        if (authHeader == null) {
            // Clears leftovers from earlier signing so only this request's parameters go into the
            // header.
            reset();
            collectParams(httpMethod, baseUrl, params, body);
            authHeader = "OAuth ";
            int count = 0;
            for (Map.Entry<String, String> entry : oauthParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Only protocol fields go into the header; request parameters stay in the map for
                // the signature only. Result looks like OAuth
                // oauth_body_hash="...",oauth_consumer_key="...", in sorted key order.
                if (key.startsWith("oauth_")
                        || key.startsWith("xoauth_")) {
                    if (count != 0) {
                        authHeader += ",";
                    }
                    authHeader += key + "=\"" + value + "\"";
                    count++;
                }
            }
        }
        return authHeader;
    }

    /**
     * Credentials are kept; only the parameter map and cached header are cleared.
     */
    public void reset() {
        authHeader = null;
        oauthParams = new TreeMap<String, String>();
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = new Credentials(credentials);
    }

    /**
     * Does not reset first, so parameters from an earlier call are still signed. oauth_signature
     * is put after the base is built, so it is never part of its own signature.
     */
    public void addOAuthParams(String httpMethod, String baseUrl,
            TreeMap<String, String> params) {

        try {
            for (String paramKey : params.keySet()) {
                String paramVal = params.get(paramKey);
                oauthParams.put(encode(paramKey), encode(paramVal));
            }
            oauthParams
                    .put("oauth_consumer_key", encode(credentials.getKey()));
            oauthParams.put("oauth_nonce", encode(generateNonce()));
            oauthParams.put("oauth_signature_method", encode("HMAC-SHA1"));
            oauthParams.put("oauth_timestamp", encode(getTimestamp()));
            oauthParams.put("oauth_token", encode(credentials.getToken()));
            oauthParams.put("oauth_version", encode("1.0"));
            String signatureBase = buildSignatureBase(httpMethod, baseUrl,
                    oauthParams);
            String signature = sign(signatureBase);
            oauthParams.put("oauth_signature", encode(signature));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addOAuthParamsWithBody(String httpMethod, String baseUrl,
            TreeMap<String, String> params, String body) {
        // Overrides any credentials given to the constructor or setCredentials with the session
        // store.
        credentials = SessionState.getInstance().getStore();
        try {
            for (String paramKey : params.keySet()) {
                String paramVal = params.get(paramKey);
                oauthParams.put(encode(paramKey), encode(paramVal));
            }
            oauthParams
                    .put("oauth_consumer_key", encode(credentials.getKey()));
            oauthParams.put("oauth_nonce", encode(generateNonce()));
            oauthParams.put("oauth_signature_method", encode("HMAC-SHA1"));
            oauthParams.put("oauth_timestamp", encode(getTimestamp()));
            oauthParams.put("oauth_token", encode(credentials.getToken()));
            oauthParams.put("oauth_version", encode("1.0"));
            // The Base64 SHA-1 of the body goes in as oauth_body_hash before signing, so the
            // signature also covers the body.
            String bodyHash = CryptoUtils.sha1Base64(body);
            oauthParams.put("oauth_body_hash", encode(bodyHash));
            String signatureBase = buildSignatureBase(httpMethod, baseUrl,
                    oauthParams);
            String signature = sign(signatureBase);
            oauthParams.put("oauth_signature", encode(signature));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void signHttpRequest(String baseUrl, HttpRequest httpRequest) {
        try {
            reset();
            // Values are added to the request unencoded; only the copy in oauthParams is encoded
            // below.
            httpRequest.addQueryParam("oauth_consumer_key", this
                    .getCredentials().getKey());
            httpRequest.addQueryParam("oauth_nonce", generateNonce());
            httpRequest.addQueryParam("oauth_signature_method", "HMAC-SHA1");
            httpRequest.addQueryParam("oauth_timestamp", this.getTimestamp());
            String credentialsTokenValue = this.getCredentials()
                    .getTokenValue();
            // oauth_token is left out entirely when the token value is null or empty, rather than
            // sent empty.
            if (credentialsTokenValue != null && credentialsTokenValue.length() > 0) {
                httpRequest.addQueryParam("oauth_token", this
                        .getCredentials().getTokenValue());
            }
            httpRequest.addQueryParam("oauth_version", "1.0");
            // Every query parameter already on the request, not just the OAuth ones, is signed;
            // names are put unencoded while values are encoded.
            for (NameValuePair param : httpRequest.queryParams) {
                ((TreeMap) oauthParams).put(param.first, encode((String) param.second));
            }
            String baseString = buildSignatureBase(
                    httpRequest.getRequestMethod(), baseUrl,
                    this.oauthParams);
            String sig = this.sign(baseString);
            // Added after signing, so the signature parameter is not in the signed set.
            httpRequest.addQueryParam("oauth_signature", sig);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the current map as "name=value&..." in key order, like the signature base but without
     * the outer encoding.
     */
    public String getNormalizedParams() {
        String ret = "";
        boolean head = true;
        for (Iterator<String> it = oauthParams.keySet().iterator(); it
                .hasNext();) {
            if (false == head) {
                ret += "&";
            }
            String name = it.next();
            String value = oauthParams.get(name);
            ret += name + "=" + value;
            head = false;
        }
        return ret;
    }

    /**
     * Falls back to the current Unix time in whole seconds, e.g. 1500000000123 ms becomes
     * "1500000000".
     */
    public String getTimestamp() {
        if (null != timestamp) {
            return timestamp;
        } else {
            return Long.toString(TimeUnit.SECONDS.convert(
                    new Date().getTime(), TimeUnit.MILLISECONDS));
        }
    }

    public Credentials getCredentials() {
        return credentials;
    }
}
