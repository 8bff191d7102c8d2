package com.ralnevan.android.utils;

/**
 * Holds a key, a secret, a token and a token secret as mutable strings, each starting as an empty
 * string rather than null.
 */
public class Credentials
{
    
	private String key;
	private String secret;
	private String token;
	private String tokenSecret;
	
	 public Credentials() {
		 this.key = "";
		 this.secret = "";
		 this.token = "";
		 this.tokenSecret = "";
	 }
	 
	 /**
	  * Copies the four references. Strings are immutable, so later setter calls on either object
	  * do not change the other.
	  */
	 public Credentials(Credentials original) {
		 this.key = original.key;
		 this.secret = original.secret;
		 this.token = original.token;
		 this.tokenSecret = original.tokenSecret;		 
	 }
	 
	 public String getKey() { 
		 return this.key; 
	 }

	 public void setKey(String keyValue) { 
		 this.key = keyValue; 
	 }
	 
	 public String getSecret() { 
		 return this.secret; 
	 }

	 public void setSecret(String secretValue) { 
		 this.secret = secretValue; 
	 }

	 public String getToken() { 
		 return this.token; 
	 }	 

	 public void setToken(String tokenValue) { 
		 this.token = tokenValue; 
	 }	 

	 /**
	  * Returns the same value as getToken, and getTokenSecretValue below mirrors getTokenSecret in
	  * the same way.
	  */
	 public String getTokenValue() { 
		 return getToken(); 
	 }	 
	 
	 public void setTokenSecret(String tokenSecretValue) { 
		 this.tokenSecret = tokenSecretValue; 
	 }

	 public String getTokenSecret() { 
		 return this.tokenSecret; 
	 }
	 	 
	 public String getTokenSecretValue() { 
		 return getTokenSecret(); 
	 }	 
	 
}
