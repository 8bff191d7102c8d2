/*
 * Parses query strings into ordered name/value lists or Android Bundles, and checks URL schemes
 * before loading. parseUrlToBundle merges the query and fragment of a URL through
 * parseQueryToBundle. isAllowedUrl and isNotFileUrl both treat a URL with no scheme as acceptable
 * and a null URL as rejected.
 */
package com.ralnevan.android.utils;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import jp.obtarel.android.http.util.NameValuePair;
import jp.obtarel.android.http.util.QueryParser;

/**
 * Provides utility functions for URL strings.
 */
public final class UrlUtils {

    public static List<NameValuePair<String, String>> parseQueryList(String queryString) {
        // To parse, we have to have a URL, so we will use a dummy one.
        URI uri = null;

        try {
            // A bare query string is not a URI, so it is put after a placeholder host to let URI
            // split out the raw, still-encoded query.
            uri = new URI("https://localhost/?" + queryString);
        } catch (URISyntaxException e) {
            Logger.error("UrlUtils", "parseQueryString error", e);
        }

        // An empty or unparsable input returns this shared empty list, which cannot be added to;
        // only a non-empty query yields a new ArrayList.
        List<NameValuePair<String, String>> queryParams = Collections.emptyList();
        String query = uri == null ? null : uri.getRawQuery();
        if (query != null && query.length() > 0) {
            queryParams = new ArrayList<NameValuePair<String, String>>();
            QueryParser.parseQuery(queryParams, new Scanner(query), "UTF-8");
        }

        return queryParams;
    }

    /*
     * In case of a malformed URL, the returned value shall be an empty Bundle.
     */
    public static Bundle parseUrlToBundle(String url) {
        Bundle bundle = new Bundle();
        
        // url must not be null. The custom scheme is swapped for https because URL throws
        // MalformedURLException for protocols it has no handler for.
        url = url.replaceFirst("^ngcore:", "https:");
        try {
            URL oURL = new URL(url);
            Bundle oBundleQuery = parseQueryToBundle(oURL.getQuery());
            Bundle oBundleRef = parseQueryToBundle(oURL.getRef());
            bundle.putAll(oBundleQuery);
            bundle.putAll(oBundleRef);
        } catch (MalformedURLException e) {
            // the bundle stays empty
        }
        return bundle;
    }

    public static Bundle parseQueryToBundle(String query) {
        Bundle bundle = new Bundle();

        if (query != null) {
            String[] returnParams = query.split("&");
            for (String strPair : returnParams) {
                // "a=1" gives two parts, while "b" or "b=" gives one and maps to "". "c=x=y" gives
                // three parts and is skipped.
                String[] pair = strPair.split("=");
                try {
                    if (pair.length == 2) {
                        bundle.putString(URLDecoder.decode(pair[0], "UTF-8"),
                                URLDecoder.decode(pair[1], "UTF-8"));
                    } else if (pair.length == 1) {
                        bundle.putString(URLDecoder.decode(pair[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A pair that fails to decode, such as a stray "%", is logged and skipped; the
                    // remaining pairs are still read.
                    Logger.error("UrlUtils", "could not decode URL(s).", e);
                }
            }
        }

        return bundle;
    }

    /**
     * check the url is allowed to load.
     * 
     * @param url
     *            url to be checked
     * @return true : allowed to load
     */
    public static boolean isAllowedUrl(final String url) {
        Uri parsed = null;
        boolean ret = false;
        String protocol = null;
        try {
            // Uri.parse throws on a null string, which is caught and treated as not allowed.
            parsed = Uri.parse(url);
        } catch (NullPointerException e) {
            Logger.debug("UrlUtils", "null url:", e);
            return ret;
        }

        if (null == parsed) {
            Logger.debug("UrlUtils", "null url:" + url);
        } else {
            // protocol check
            protocol = parsed.getScheme();
            if (null != protocol) {
                protocol = protocol.toLowerCase();
                if ("http".equals(protocol) || "https".equals(protocol)
                        || "javascript".equals(protocol)) {
                    ret = true;
                } else {
                    Logger.debug("UrlUtils", "Unexpected protocol:" + protocol);
                }
            } else {
                // A relative URL such as "/path" has no scheme and is allowed.
                ret = true;
            }
        }

        return ret;
    }

    /**
     * check the url is not file url.
     * 
     * @param url
     *            url to be checked
     * @return true : not file url
     */
    public static boolean isNotFileUrl(final String url) {
        Uri parsed = null;
        boolean ret = false;
        String protocol = null;
        try {
            parsed = Uri.parse(url);
        } catch (NullPointerException e) {
            Logger.debug("UrlUtils", "null url:", e);
            return ret;
        }

        if (null == parsed) {
            Logger.debug("UrlUtils", "null url:" + url);
        } else {
            // protocol check
            protocol = parsed.getScheme();
            if (null != protocol) {
                protocol = protocol.toLowerCase();
                // Only the file scheme is rejected; any other scheme, or none, returns true.
                if ("file".equals(protocol)) {
                    Logger.debug("UrlUtils", "Unexpected protocol:" + protocol);
                } else {
                    ret = true;
                }
            } else {
                ret = true;
            }
        }

        return ret;
    }
}
