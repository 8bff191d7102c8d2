/*
 * Wraps an HttpCookie, which is not Serializable, so it can go through Java serialization:
 * writeObject stores its fields in a fixed order and readObject rebuilds a new HttpCookie from
 * them. Expiry is written as an absolute date and turned back into a remaining max-age on reading,
 * so time spent in storage counts.
 */
package jp.obtarel.android.http.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class SerializableCookie implements Serializable {
	/**
	 * Transient because the fields are written by hand; after deserialization it stays null and
	 * getCookie returns clientCookie instead.
	 */
	private final transient HttpCookie cookie;
	private transient HttpCookie clientCookie;
	
	public SerializableCookie(HttpCookie cookie) {
		this.cookie = cookie;
	}
	
	public HttpCookie getCookie() {
		HttpCookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie; 
		}
		return bestCookie;
	}
	
	/**
	 * -1, a cookie with no max-age, maps to null; otherwise maxAge 3600 gives a date one hour from
	 * now.
	 */
	private Date getExpireDate(long maxAge) {
		if (maxAge == -1) {
			return null;
		}
		return new Date( System.currentTimeMillis() + ( maxAge * 1000 ) );
	}
	
	/**
	 * Reads must follow the exact order and types used by writeObject.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		this.clientCookie = new HttpCookie(name, value);
		this.clientCookie.setComment((String) in.readObject());
		this.clientCookie.setDomain((String) in.readObject());
		Date expiryDate = (Date) in.readObject();
		if (expiryDate != null) {
			// Example: an expiry 90.5 s ahead gives delta 90500 and maxAge 90; a past expiry gives
			// 0, which HttpCookie reports as expired.
			long delta = expiryDate.getTime() - System.currentTimeMillis();
			long maxAge = delta > 0 ? delta / 1000 : 0;
			this.clientCookie.setMaxAge(maxAge);
		} else {
			this.clientCookie.setMaxAge(-1);
		}
		this.clientCookie.setPath((String) in.readObject());
		this.clientCookie.setVersion(in.readInt());
		this.clientCookie.setSecure(in.readBoolean());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(getExpireDate(cookie.getMaxAge()));
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.getSecure());
	}
}
