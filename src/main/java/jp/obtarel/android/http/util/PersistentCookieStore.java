/*
 * Implements java.net.CookieStore with an in-memory map from base URI to cookie list that is
 * mirrored into private SharedPreferences. Construction loads the saved map; add writes back only
 * the changed entry, while remove, removeAll and addCookies rewrite every entry through saveAll.
 * Each cookie list is stored as hex-encoded Java serialization of SerializableCookie wrappers, and
 * a comma-joined key list tells loadSaved which entries exist. Lookups drop expired cookies from
 * memory as they go.
 */
package jp.obtarel.android.http.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PersistentCookieStore implements CookieStore {
	
	private Map<URI, List<HttpCookie>> cookieMap;
	/**
	 * Holds "dena_uris", the comma-joined key strings, and one "dena_cookie_" plus key entry per
	 * list; the null key is written as "dena_uri_null".
	 */
	private final SharedPreferences prefs;
	
	/**
	 * Writes two uppercase hex digits per byte, padding values below 16 with a leading zero so
	 * decodeCookies can read fixed pairs; bytes 0x0A and -1 give "0AFF".
	 */
	private static String toHex(byte[] bytes) {
		StringBuffer hex = new StringBuffer(bytes.length * 2);
		for (byte b : bytes) {
			int ch = b & 0xff;
			if (ch < 16) {
				hex.append('0');
			}
			hex.append( Integer.toHexString( ch ) );
		}
		return hex.toString().toUpperCase();
	}
	
	/**
	 * Returns null if serialization fails.
	 */
	private static String encodeCookies(List<HttpCookie> cookies) {
		List<SerializableCookie> serializableCookies = new ArrayList<SerializableCookie>();
		for (HttpCookie cookie : cookies)
			serializableCookies.add( new SerializableCookie( cookie ) );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objOut = new ObjectOutputStream( out );
			objOut.writeObject( serializableCookies );
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return toHex(out.toByteArray());
	}
	
	private static URI baseUri(URI uri) {
    	if (uri == null) return null;
        try {
        	String host = uri.getHost();
            return new URI("http", host, null, null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }
	
	/**
	 * Reverses toHex, turning each character pair into one byte ("4F" gives 4 * 16 + 15 = 79),
	 * then deserializes the list. Any failure is printed and the cookies collected so far,
	 * possibly none, are returned.
	 */
	private static List<HttpCookie> decodeCookies(String cookieString) {
    	int len = cookieString.length();
    	byte[] data = new byte[len / 2];
    	for (int i = 0; i < len; i += 2) {
    	    data[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4)
    	                         + Character.digit(cookieString.charAt(i+1), 16));
        }
    	ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
    	List<HttpCookie> cookies = new ArrayList<HttpCookie>();
    	try {
    		ObjectInputStream objInput = new ObjectInputStream(inputStream);
    		@SuppressWarnings("unchecked")
			List<SerializableCookie> serializableCookies = (List<SerializableCookie>) objInput.readObject();
    		for (SerializableCookie ck : serializableCookies) {
    			// getCookie returns the cookie rebuilt by SerializableCookie.readObject.
    			cookies.add(ck.getCookie());
    		}
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    	return cookies;
	}
	
	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("com.dena.android.httpclient.cookie", Context.MODE_PRIVATE);
		cookieMap = new HashMap<URI, List<HttpCookie>>();
		// Loading in the constructor means the map reflects the last commit before any caller can
		// use the store.
		loadSaved();
	}
	
	private void loadSaved() {
		String uriListString = prefs.getString("dena_uris", null);
		if (uriListString != null) {
			try {
				// Keys listed without a stored cookie string are skipped; an exception on one key,
				// such as a malformed URI, ends the loop and leaves later keys unloaded.
				String[] uristr = TextUtils.split(uriListString, ",");
				for (String cname : uristr) {
					String cookieString = prefs.getString("dena_cookie_" + cname, null);
					if (cookieString != null) {
						List<HttpCookie> loadedCookies = decodeCookies(cookieString);
						// addCookies also calls saveAll, so each loaded entry rewrites the
						// preferences.
						addCookies(
								"dena_uri_null".equalsIgnoreCase(cname)
								? null : new URI(cname), loadedCookies);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Changes memory only; callers save afterwards. An equal cookie (same name, domain and path
	 * under HttpCookie.equals) is removed first, so the new one replaces it and moves to the end
	 * of the list.
	 */
	private void addCookie(URI uri, HttpCookie cookie) {
		if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }

        uri = baseUri(uri);

        List<HttpCookie> cookies = cookieMap.get(uri);
        if (cookies == null) {
            cookies = new ArrayList<HttpCookie>();
            cookieMap.put(uri, cookies);
        } else {
            cookies.remove(cookie);
        }
        cookies.add(cookie);
	}
	
	/**
	 * Writes the key list and every entry in one commit; keys no longer in the map keep their old
	 * entry in the preferences but drop out of "dena_uris", so loadSaved ignores them.
	 */
	private void saveAll() {
		Set<URI> uris = cookieMap.keySet();
		SharedPreferences.Editor editor = prefs.edit();
		List<String> allUris = new ArrayList<String>();
		for (URI u : uris) {
			String uriString = u == null ? "dena_uri_null" : u.toString();
			allUris.add(uriString);
			editor.putString("dena_cookie_" + uriString, encodeCookies(cookieMap.get(u)));
		}
		editor.putString("dena_uris", TextUtils.join(",", allUris));
		editor.commit();
	}
	
	public void addCookies(URI uri, List<HttpCookie> cookies) {
    	for (HttpCookie cookie : cookies) {
        	addCookie(uri, cookie);
        }
    	saveAll();
    }

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		URI baseUri = baseUri(uri);
		// Checked before addCookie runs, because addCookie creates the list and the key would then
		// look existing.
		boolean isNewUri = cookieMap.get(baseUri) == null;
		addCookie(baseUri, cookie);
		SharedPreferences.Editor editor = prefs.edit();
		if (isNewUri) {
			Set<URI> uris = cookieMap.keySet();
			List<String> allUris = new ArrayList<String>();
			for (URI u : uris) {
				allUris.add(u == null ? "dena_uri_null" : u.toString());
			}
			editor.putString("dena_uris", TextUtils.join(",", allUris));
		}
		editor.putString("dena_cookie_" + (baseUri == null ? "dena_uri_null" : baseUri.toString()),
				encodeCookies(cookieMap.get(baseUri)));
		editor.commit();
	}
	
	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		if (uri == null) {
            throw new NullPointerException("uri == null");
        }

        List<HttpCookie> result = new ArrayList<HttpCookie>();

        // Exact-key lookup; stored keys are base URIs, so cookies under other keys are found only
        // through the domain loop below. Removing expired cookies here changes memory only, and
        // the preferences keep them until that key is saved again.
        List<HttpCookie> cookiesForUri = cookieMap.get(uri);
        if (cookiesForUri != null) {
            for (Iterator<HttpCookie> i = cookiesForUri.iterator(); i.hasNext();) {
                HttpCookie cookie = i.next();
                if (cookie.hasExpired()) {
                    i.remove();
                } else {
                    result.add(cookie);
                }
            }
        }

        // Adds cookies from every other key whose domain attribute matches the host; contains
        // skips cookies already in the result.
        for (Map.Entry<URI, List<HttpCookie>> entry : cookieMap.entrySet()) {
            if (!uri.equals(entry.getKey())) {
                for (Iterator<HttpCookie> i = entry.getValue().iterator(); i.hasNext();) {
                    HttpCookie cookie = i.next();
                    if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                        if (cookie.hasExpired()) {
                            i.remove();
                        } else if (!result.contains(cookie)) {
                            result.add(cookie);
                        }
                    }
                }
            }
        }
		// The caller gets a read-only list, but its cookie objects are the same references the
		// store holds.
		return Collections.unmodifiableList(result);
	}
	
	@Override
	public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (List<HttpCookie> list : cookieMap.values()) {
            for (Iterator<HttpCookie> i = list.iterator(); i.hasNext();) {
                HttpCookie cookie = i.next();
                if (cookie.hasExpired()) {
                    i.remove();
                } else if (!result.contains(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return Collections.unmodifiableList(result);
	}
	
	@Override
	public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<URI>(cookieMap.keySet());
        uris.remove(null); // cookies stored without a URI are kept under the null key
		return Collections.unmodifiableList(uris);
	}
	
	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }
        uri = baseUri(uri);
        List<HttpCookie> cookies = cookieMap.get(uri);
        boolean didChange = false;
        if (cookies != null) {
        	didChange = cookies.remove(cookie);
        }
        if (didChange)
        	saveAll();
        return didChange;
	}
	
	@Override
	public synchronized boolean removeAll() {
		boolean result = !cookieMap.isEmpty();
        cookieMap.clear();
        if (result) {
        	saveAll();
        }
        return result;
	}

}
