/*
 * Stores one remember-me token and its origin package in private SharedPreferences, acting as the
 * LocalValueStore for the key "remember_me_token". Its static helpers work through a
 * SharedKeyValueStoreManager. Saving stores the token locally and moves the current app to the
 * head of the recent-apps list. Requesting asks the other recently used apps for their token
 * through fetchRemoteValue, and clearing removes the local one.
 */
package com.ralnevan.android.utils.apptoappsso;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.text.TextUtils;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.sharedkeyvaluestore.LocalValueStore;
import com.ralnevan.android.utils.sharedkeyvaluestore.SharedKeyValueStoreManager;
import com.ralnevan.android.utils.sharedkeyvaluestore.Value;

import java.util.List;

public class RememberMeTokenStore implements LocalValueStore
{
	private Context context;
	/**
	 * All token data sits in one private preferences file under two keys, one for the token text
	 * and one for its origin package.
	 */
	private SharedPreferences preferences(){
		return context.getSharedPreferences("com.ralnevan.android.utils.apptoappsso", Context.MODE_PRIVATE);
	}
	public RememberMeTokenStore(Context context){
		this.context = context;
	}
	
	public static void clearRememberMeToken(SharedKeyValueStoreManager manager){
		Logger.verbose("TokenManager", "start removing local remember me token");
		manager.removeLocalValue("remember_me_token");
		Logger.verbose("TokenManager", "finished removing remember me token, start updating recent apps list.");
		Logger.verbose("TokenManager", "finished updating recent apps list.");
	}
	
	/**
	 * Candidates are the recent-apps list minus the current app; if none remain, the callback gets
	 * null at once, otherwise packages are asked in list order, most recent first.
	 */
	public static void requestTokenFromSourceApps(SharedKeyValueStoreManager manager, SharedKeyValueStoreManager.ValueCallback2 callback){
		List<String> sourceAppCandidates = (new RecentAppsList()).readRecentApps();
		sourceAppCandidates.remove(ActivityStorage.getInstance().getCurrentActivity().getPackageName());
		Logger.verbose("TokenManager", "sourceAppCandidates:"+sourceAppCandidates.size());
		if(sourceAppCandidates.isEmpty()){
			if(null != callback){
				callback.onResult(null);
			}
		}
		else{
			manager.fetchRemoteValue("remember_me_token", sourceAppCandidates, callback);
		}
	}
	
	/**
	 * Null or empty tokens are only logged. Otherwise the origin is the current activity's
	 * package, which then goes to the head of the recent-apps list so other apps ask it first.
	 */
	public static void saveRememberMeToken(SharedKeyValueStoreManager manager, String token){
		if(TextUtils.isEmpty(token)){
			Logger.warn("TokenManager", "Cannot store null string as remember me token.");
		}
		else{
			final String clientId = ActivityStorage.getInstance().getCurrentActivity().getPackageName();

			final Token tokenValue = new Token();
			tokenValue.setToken(token);
			tokenValue.setOrigin(clientId);
			Logger.verbose("TokenManager", "start saving remember me token:"+tokenValue.getOrigin());
			manager.storeLocalValue("remember_me_token", tokenValue);
			Logger.verbose("TokenManager", "finished saving remember me token, start updating recent apps list.");
			(new RecentAppsList()).addRecentApp(clientId);
			Logger.verbose("TokenManager", "finished updating recent apps list.");
			
		}
	}
	
	/**
	 * For the handled key this never returns null; missing entries come back as empty strings.
	 */
	public Token readToken(String key){
		if(handlesKey(key)){
			final String tokenString = preferences().getString("com.ralnevan.android.utils.apptoappsso.tokenkey", "");
			final String tokenOrigin = preferences().getString("com.ralnevan.android.utils.apptoappsso.tokenoriginkey", "");
			return new Token(tokenString, tokenOrigin);
		}
		return null;
	}

	@Override
	public Value decorateValue(Value value) {
		// Turns a generic Value received over binder into a Token by copying it through a Parcel;
		// the parcel is taken before the original's data is cleared and is recycled only after
		// Token has read it.
		final Parcel p = value.toParcel();
		value.setData(null, 0);
		final Token v = new Token(p);
		p.recycle();
		return v;
	}

	@Override
	public void storeValue(String key, Value value) {
		if(value==null){
			return;
		}
		if(handlesKey(key)){
			final Token token = Token.fromValue(value);
			if(null==token){ //wrong class type
				Logger.error("TokenManager", "Cannot store the value to local due to cast error:"+value.getKey());
				return;
			}
			final SharedPreferences.Editor editor = preferences().edit();
			editor.putString("com.ralnevan.android.utils.apptoappsso.tokenkey", token.getToken());
			editor.putString("com.ralnevan.android.utils.apptoappsso.tokenoriginkey", token.getOrigin());
			// commit writes synchronously, so the token is saved before storeLocalValue returns.
			editor.commit();
		}
	}

	@Override
	public Value loadValue(String key) {
		return readToken(key);
	}

	@Override
	public void removeValue(String key) {
		if(handlesKey(key)){
			final SharedPreferences.Editor editor = preferences().edit();
			editor.remove("com.ralnevan.android.utils.apptoappsso.tokenkey");
			editor.remove("com.ralnevan.android.utils.apptoappsso.tokenoriginkey");
			editor.commit();
		}
	}

	@Override
	public boolean handlesKey(String key) {
		return "remember_me_token".equals(key);
	}

}
