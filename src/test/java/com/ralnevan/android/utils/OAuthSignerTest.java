/*
 * Checks OAuthSigner.getAuthorization against an independent re-computation of an OAuth 1.0
 * HMAC-SHA1 signature with a body hash. The helper stores consumer and token credentials on a new
 * SessionState, signs a POST with a JSON-RPC body and two query parameters, and parses the header
 * back into a map. It then checks the body hash and identifying values, rebuilds the base string
 * and key, and compares signatures. The two tests differ only in the fields value, one containing
 * a space.
 */
package com.ralnevan.android.utils;

import static org.junit.Assert.assertEquals;

import com.ralnevan.android.SessionState;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.obtarel.android.http.util.NameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthSignerTest {

    /** RFC 5849 percent-encoding, as the server verifies with. */
    private static String enc(String s) throws Exception {
        // URLEncoder uses form encoding, so the replaces fix its differences: "id nickname"
        // becomes "id+nickname" and then "id%20nickname", "*" becomes %2A, and %7E goes back to
        // "~".
        return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    @Test
    public void authorizationCarriesBodyHashAndVerifiesOverQueryAndBody() throws Exception {
        signsAsTheServerVerifies("balance");
    }

    @Test
    public void aQueryValueWithASpaceVerifies() throws Exception {
        signsAsTheServerVerifies("id nickname");
    }

    private void signsAsTheServerVerifies(String fields) throws Exception {
        SessionState session = SessionState.createInstance();
        session.storeCredentials("consumer-key", "consumer-secret");
        session.setCredentials("access-token", "token-secret");
        String url = "https://ssl.sp.example/social/api/jsonrpc/v2.03";
        String body = "{\"jsonrpc\":\"2.0\",\"method\":\"bankbalance.get\",\"id\":\"1\"}";
        ArrayList<NameValuePair<String, String>> query = new ArrayList<NameValuePair<String, String>>();
        query.add(new NameValuePair<String, String>("fields", fields));
        query.add(new NameValuePair<String, String>("xoauth_requestor_id", "1234"));

        String header = new OAuthSigner().getAuthorization("POST", url, query, body);

        TreeMap<String, String> sent = new TreeMap<String, String>();
        // Parsing expects key="value" pairs split by commas with no spaces; the quotes are
        // stripped before each value is percent-decoded.
        for (String pair : header.substring("OAuth ".length()).split(",")) {
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1].substring(1, kv[1].length() - 1), "UTF-8"));
        }
        // The expected oauth_body_hash is Base64 of the SHA-1 digest of the body's UTF-8 bytes.
        String bodyHash = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest(body.getBytes(StandardCharsets.UTF_8)));
        assertEquals(bodyHash, sent.get("oauth_body_hash"));
        assertEquals("consumer-key", sent.get("oauth_consumer_key"));
        assertEquals("access-token", sent.get("oauth_token"));
        assertEquals("1234", sent.get("xoauth_requestor_id"));

        // A TreeMap sorts keys, giving the sorted parameter order the base string needs.
        TreeMap<String, String> signed = new TreeMap<String, String>(sent);
        // The signature is taken out because it is not part of what is signed.
        String signature = signed.remove("oauth_signature");
        // put sets fields from the query whether or not the header carried it, so the base covers
        // every query parameter.
        signed.put("fields", fields);
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            // Pairs are joined with "&" and no leading separator, each key and value encoded once.
            params.append(params.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        // The parameter string is encoded a second time as a whole when it goes into the base
        // string.
        String base = "POST&" + enc(url) + "&" + enc(params.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the consumer secret and the token secret joined by "&".
        mac.init(new SecretKeySpec("consumer-secret&token-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
    }
}
