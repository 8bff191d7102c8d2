/*
 * Static hashing and signing helpers: SHA-1 as hex or Base64, HMAC-SHA1 as Base64, raw
 * HMAC-SHA256, and HS256 JSON Web Tokens built from the HMAC-SHA256 and URL-safe Base64 helpers.
 * Strings become bytes in the platform default charset. Failures come back as null, an empty
 * string or an empty array rather than an exception, except in createJwt, which throws on bad
 * input or a failed signature.
 */
package com.ralnevan.android.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoUtils {
	
	public static String sha1Hex(String strSrc) {
		String retHex = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();

			md.update(strSrc.getBytes());
			byte[] raw = md.digest();

			// Signum 1 keeps the value non-negative, and %040x pads it to 40 digits so that
			// leading zeros of the 20-byte digest are kept.
			BigInteger fromBytes = new BigInteger( 1, raw);
			retHex = String.format( "%040x", fromBytes);
			
			Logger.verbose("Crypt", "sha-1 format  :" + retHex);
			Logger.verbose("Crypt", "sha-1 conv hex:" + toHex(raw));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// This is null when SHA-1 is unavailable.
		return retHex;

	}	
    
	public static String hmacSha1Base64(String key, String message) {

		try {

			final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(),
					"HmacSHA1");

			final Mac hmacSha1;
			hmacSha1 = Mac.getInstance("HmacSHA1");

			hmacSha1.init(keySpec);

			final byte[] macData = hmacSha1.doFinal(message.getBytes());

			byte[] encoded = Base64.encode( macData, Base64.NO_WRAP ) ;

			// The result is standard Base64 with padding and no line breaks, and any failure gives
			// "" instead.
			return new String(encoded).trim() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}	
	
	public static String createJwt(JSONObject payload, String secret, String algorithm)
	{
		if (null == secret) {
			throw new IllegalArgumentException("secrect must be specified");
		}
		
		// Only "HS256" is accepted, and a null algorithm is rejected here as well.
		if (!"HS256".equals(algorithm)) {
			throw new IllegalArgumentException("Unknown algorithm");			
		}
		
		JSONObject header = new JSONObject();
		try {
			header.put("alg", algorithm);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		   
		String base64Header = base64Encode(header.toString().getBytes());
		String base64Claimset = base64Encode(payload.toString().getBytes());
		
		// The token takes the shape base64url(header) + "." + base64url(payload), and then "." +
		// base64url(HMAC-SHA256 of that string) is appended.
		String partialToken = base64Header + "." + base64Claimset; 
		
		byte[] signatureBytes = hmacSha256(secret, partialToken);
		// An empty array is what hmacSha256 returns on failure, and here it is turned into an
		// exception.
		if (signatureBytes.length == 0) {
			throw new IllegalArgumentException("token could not be signed");
		}
		String signature = base64Encode(signatureBytes);
		
		String encodedJwt = partialToken + "." + signature;
		
		return encodedJwt;
	}	
	
	private static String toHex(byte[] bytes) {

		StringBuffer sb = new StringBuffer();
		for (byte b : bytes) {
			// Writes the high nibble, then the low one, and the & 0x0F masks out sign extension,
			// so the byte 0xA3 gives "a3".
			sb.append(Integer.toHexString((b >> 4) & 0x0F)).append(
					Integer.toHexString(b & 0x0F));
		}

			return sb.toString();
	}
	
	public static String sha1Base64(String strSrc) {
		String hex = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			md.update(strSrc.getBytes());
			
			byte[] raw = md.digest();
			// A 20-byte digest encodes to 28 characters, including one '=' pad.
			byte[] hex_data = Base64.encode(raw, Base64.NO_WRAP) ;
			hex = new String(hex_data).trim() ;			

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return hex;
	}
	
	private static String base64Encode(byte[] data) {
		// Uses the URL-safe alphabet ('-' and '_') with no '=' padding and no line breaks, as JWT
		// segments use.
		String encodedDataStr = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP); 
		byte[] encodedData = encodedDataStr.getBytes();
		 
		return new String(encodedData);
	}
	
	public static byte[] hmacSha256(String key, String message) {
	   
	    try {	    
	      SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
	      Mac mac = Mac.getInstance("HmacSHA256");
	      mac.init(signingKey);
			return mac.doFinal(message.getBytes());	    
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		// On any exception an empty array is returned, which createJwt checks for.
		return new byte[0];	    
	}
	

}
