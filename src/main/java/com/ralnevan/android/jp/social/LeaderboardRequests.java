/*
 * Builds JSON-RPC parameter objects for score and leaderboard calls and sends each through a new
 * OAuth API client from NetworkUtils. Each public method pairs one RPC ("scores.update",
 * "scores.delete", "scores.get" or "leaderboards.get") with a nested JsonResponseHandler subclass
 * that holds the caller's typed callback. Each handler splits the reply three ways: handleResult
 * passes on a server-reported Error, onFailure turns a connection failure into
 * NETWORK_UNAVAILABLE, and handleObject parses the body into LeaderboardTopScore or
 * LeaderboardResponse objects, sometimes as a list with a PagingResult. Calls share no state, and
 * the "fields" array most requests carry comes from toFieldKeys.
 */
package com.ralnevan.android.jp.social;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.common.Leaderboard.Field;
import com.ralnevan.android.social.common.Leaderboard.OnDeleteCurrentUserScoreComplete;
import com.ralnevan.android.social.common.Leaderboard.OnGetAllLeaderboardsComplete;
import com.ralnevan.android.social.common.Leaderboard.OnGetFriendsScoresListComplete;
import com.ralnevan.android.social.common.Leaderboard.OnGetLeaderboardComplete;
import com.ralnevan.android.social.common.Leaderboard.OnGetLeaderboardsComplete;
import com.ralnevan.android.social.common.Leaderboard.OnGetScoreComplete;
import com.ralnevan.android.social.common.Leaderboard.OnGetTopScoresListComplete;
import com.ralnevan.android.social.common.Leaderboard.OnUpdateCurrentUserScoreComplete;
import com.ralnevan.android.social.common.LeaderboardResponse;
import com.ralnevan.android.social.common.LeaderboardTopScore;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for leaderboard and score requests. Each sends one JSON-RPC call and reports
 * through the given callback. Errors raised while the request is being built reach the callback on
 * the caller's thread, before anything is sent: a JSONException becomes BAD_REQUEST and an
 * SDKException becomes RALNEVAN_NOT_INITIALIZED.
 */
public class LeaderboardRequests {

	/**
	 * Turns fields into a JSONArray of their keys, keeping the given order and any duplicates.
	 * Only null selects the twelve-field default list; an empty array stays empty.
	 */
	public static JSONArray toFieldKeys(Field[] fields) {
		JSONArray sFields = new JSONArray();
		
		if (fields == null) {
			// Default field list, used when no fields are given.
			Field[] tempFields = {Field.ID, Field.APP_ID, Field.TITLE, Field.FORMAT, Field.PRECISION,
								  Field.ICON_URL, Field.ALLOW_LOWER_SCORE, Field.REVERSE, Field.DEFAULT_SCORE,
								  Field.ARCHIVED, Field.PUBLISHED, Field.UPDATED};
			fields = tempFields;
		}
		
		// For example, {Field.ID, Field.TITLE} yields a two-element array holding the keys of ID
		// and TITLE, while new Field[0] yields an empty JSONArray, so the server gets no field
		// names at all.
		for (Field sField : fields) {
			sFields.put(sField.getKey());
		}
		
		return sFields;
	}
	
    public static void updateCurrentUserScore(final String leaderboardId, final double score,
			final OnUpdateCurrentUserScoreComplete complete) {
		try {
			// The client is created inside the try block so that an SDKException from
			// createApiClient reaches the callback instead of escaping to the caller.
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();
			
			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", leaderboardId);
			requestParams.put("userId", "@me");
			requestParams.put("groupId", "@self");
			// The score is wrapped as {"value": score}. org.json rejects NaN and infinite doubles
			// with a JSONException, so such a score is reported as BAD_REQUEST and nothing is
			// sent.
			requestParams.put("score", (new JSONObject()).put("value", score));
			// Asks for only the "value" field back instead of going through toFieldKeys, so the
			// returned LeaderboardTopScore holds little beyond the value.
			requestParams.put("fields", (new JSONArray()).put("value"));
			
			apiClient.callJsonRpc("scores.update", requestParams, new UpdateScoreHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}
	
    /**
     * Uses the same app, user and group addressing as updateCurrentUserScore but sends no score
     * and no field list; the handler reports success without any data.
     */
    public static void deleteCurrentUserScore(final String leaderboardId,
                                              final OnDeleteCurrentUserScoreComplete complete) {
		try {
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();
			
			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", leaderboardId);
			requestParams.put("userId", "@me");
			requestParams.put("groupId", "@self");
			
			apiClient.callJsonRpc("scores.delete", requestParams, new DeleteScoreHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}

	public static void getScore(final String leaderboardId,
                                final String userId,
                                final Field[] fields,
								final OnGetScoreComplete complete) {
		try {
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();

			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", leaderboardId);
			requestParams.put("userId", userId);
			requestParams.put("groupId", "@self");
			requestParams.put("fields", toFieldKeys(fields));
			
			apiClient.callJsonRpc("scores.get", requestParams, new GetScoreHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}	
	

	public static void getFriendsScoresList(final String leaderboardId,
                                            final Field[] fields,
                                            final PagingOption pagingOption,
											final OnGetFriendsScoresListComplete complete) {
		try {
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();

			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", leaderboardId);
			requestParams.put("userId", "@me");
			requestParams.put("groupId", "@friends");
			// PagingOption.start and count are sent as "startIndex" and "count"; the reply's
			// paging data comes back through the PagingResult built in GetFriendsScoresHandler.
			requestParams.put("startIndex", pagingOption.start);
			requestParams.put("count", pagingOption.count);
			requestParams.put("fields", toFieldKeys(fields));
			
			apiClient.callJsonRpc("scores.get", requestParams, new GetFriendsScoresHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}	
	
	
	public static void getTopScoresList(final String leaderboardId,
                                        final Field[] fields,
                                        final PagingOption pagingOption,
			                            final OnGetTopScoresListComplete complete) {
		try {
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();

			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", leaderboardId);
			requestParams.put("userId", "@me");
			requestParams.put("groupId", "@all");
			requestParams.put("startIndex", pagingOption.start);
			requestParams.put("count", pagingOption.count);
			requestParams.put("fields", toFieldKeys(fields));
			
			apiClient.callJsonRpc("scores.get", requestParams, new GetTopScoresHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}
	
	/**
	 * Only this method checks its id. A null leaderboardId fails at once with BAD_REQUEST and no
	 * cause, before a client is created or anything is sent.
	 */
	public static void getLeaderboard(final String leaderboardId,
                                      final Field[] fields,
			                          final OnGetLeaderboardComplete complete) {
		if (leaderboardId == null) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST));
			return;
		}

		try {
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();
			
			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", leaderboardId);
			requestParams.put("fields", toFieldKeys(fields));
			
			apiClient.callJsonRpc("leaderboards.get", requestParams, new GetLeaderboardHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}
	
	/**
	 * Sends the id list as a JSON array under the same "leaderboardId" key that getLeaderboard
	 * fills with a single string, and uses the same "leaderboards.get" RPC. The reply is parsed as
	 * a list.
	 */
	public static void getLeaderboards(final ArrayList<String> leaderboardIds,
                                       final Field[] fields,
			                           final OnGetLeaderboardsComplete complete) {
		try {
			OAuthHttpClient apiClient = 
					NetworkUtils.createApiClient();

			JSONObject requestParams = new JSONObject();
			requestParams.put("appId", "@app");
			requestParams.put("leaderboardId", new JSONArray(leaderboardIds));
			requestParams.put("fields", toFieldKeys(fields));
			
			apiClient.callJsonRpc("leaderboards.get", requestParams, new GetLeaderboardsHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}	
	
	/**
	 * Leaves out "leaderboardId" entirely, so "leaderboards.get" is asked for all of the app's
	 * leaderboards. The order in which keys are put does not matter to the JSON object.
	 */
	public static void getAllLeaderboards(final Field[] fields,
			final OnGetAllLeaderboardsComplete complete) {
		try {
			OAuthHttpClient apiClient = NetworkUtils.createApiClient();

			JSONObject requestParams = new JSONObject();
			requestParams.put("fields", toFieldKeys(fields));
			requestParams.put("appId", "@app");

			apiClient.callJsonRpc("leaderboards.get", requestParams,
					new GetAllLeaderboardsHandler(complete));
		} catch (JSONException ex) {
			complete.onError(new Error(ErrorMap.BAD_REQUEST, ex));
		} catch (SDKException ex) {
			complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
		}
	}	
	
	/**
	 * Passes the callback to super and also keeps it as a typed field, so the overrides can call
	 * onSuccess with a LeaderboardTopScore, which the base type does not offer.
	 */
	protected static class UpdateScoreHandler extends JsonResponseHandler {
		protected OnUpdateCurrentUserScoreComplete callback;
		
		UpdateScoreHandler(OnUpdateCurrentUserScoreComplete c) {
			super(c);
			callback = c;
		}
		
		/**
		 * An error the server reports is passed to the callback unchanged. The log joins code and
		 * description with no separator between them.
		 */
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			Logger
							.error("JPLeaderboard",
											"updateCurrentUserScore request failure"
													+ error.getCode()
													+ error.getDescription());
			
			callback.onError(error);
		}

		/**
		 * Any failure to reach the server becomes NETWORK_UNAVAILABLE, with the throwable attached
		 * as the cause; the raw errorResponse text is not passed on.
		 */
		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"updateCurrentUserScore request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		/**
		 * The whole response body is parsed as one score, with no "entry" unpacking, and no
		 * JSONException is handled here.
		 */
		@Override
		public void handleObject(JSONObject json) {
			Logger.debug("JPLeaderboard", "updateCurrentUserScore - response from server:" + json);

			LeaderboardTopScore score = new LeaderboardTopScore(json);
			callback.onSuccess(score);
		}
	}
	
    /**
     * Same error mapping as UpdateScoreHandler; on success the response body is only logged and
     * the callback gets no data.
     */
    protected static class DeleteScoreHandler extends JsonResponseHandler {
        protected OnDeleteCurrentUserScoreComplete callback;

        DeleteScoreHandler(OnDeleteCurrentUserScoreComplete c) {
            super(c);
            callback = c;
        }

        @Override
        public void handleResult(Error error, JSONObject errorObject) {
            Logger
                    .error("JPLeaderboard",
                            "deleteCurrentUserScore request failure"
                                    + error.getCode()
                                    + error.getDescription());

            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            Logger
                    .error("JPLeaderboard",
                            "deleteCurrentUserScore request failure due to not connecting to the server: "
                                    + e.getMessage());

            Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);

            this.callback.onError(err);
        }

        @Override
        public void handleObject(JSONObject json) {
            Logger.debug("JPLeaderboard", "deleteCurrentUserScore - response from server:" + json);
            callback.onSuccess();
        }
    }
	
	
	/**
	 * Parses the reply exactly as UpdateScoreHandler does, one LeaderboardTopScore from the whole
	 * body, with its own log labels.
	 */
	protected static class GetScoreHandler extends JsonResponseHandler {
		protected OnGetScoreComplete callback;
		
		GetScoreHandler(OnGetScoreComplete c) {
			super(c);
			callback = c;
		}
		
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			Logger
							.error("JPLeaderboard",
											"getScore request failure"
													+ error.getCode()
													+ error.getDescription());
			
			callback.onError(error);
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"getScore request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		@Override
		public void handleObject(JSONObject json) {
			Logger.debug("JPLeaderboard", "getScore - response from server:" + json);

			LeaderboardTopScore score = new LeaderboardTopScore(json);
			callback.onSuccess(score);
		}
	}
	
	
	/**
	 * Turns a scores.get reply for the friends group into a list of scores plus paging data for
	 * OnGetFriendsScoresListComplete.
	 */
	protected static class GetFriendsScoresHandler extends JsonResponseHandler {
		protected OnGetFriendsScoresListComplete callback;
		
		GetFriendsScoresHandler(OnGetFriendsScoresListComplete c) {
			super(c);
			callback = c;
		}
		
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			Logger
							.error("JPLeaderboard",
											"getFriendsScoresList request failure"
													+ error.getCode()
													+ error.getDescription());
			
			callback.onError(error);
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"getFriendsScoresList request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		@Override
		public void handleObject(JSONObject json) {
			Logger.debug("JPLeaderboard", "getFriendsScoresList - response from server:" + json);

			ArrayList<LeaderboardTopScore> scores = new ArrayList<LeaderboardTopScore>();
			try {
				// The body is either a list under "entry" or, when "entry" is missing or not an
				// array, a single score object. The single object is kept only if its userId is
				// non-empty, so an empty reply gives an empty list. For example, {"entry":[a,b]}
				// gives two scores, and a body with no "entry" and an empty userId gives none.
				if (!json.has("entry") ||
								json.optJSONArray("entry") == null) {
						LeaderboardTopScore score = new LeaderboardTopScore(json);
						if (score.getUserId().length()>0)
								scores.add(score);
				} else {
					JSONArray responseArray = json.getJSONArray("entry");
					// Array elements are added without the userId check. An element that is not an
					// object makes getJSONObject throw, and the whole reply becomes
					// SERVER_UNEXPECTED_RESPONSE.
					for (int i=0;i<responseArray.length();i++)
						scores.add(new LeaderboardTopScore(responseArray.getJSONObject(i)));
				}

				// Paging data is read from the same top-level body that held "entry", after the
				// list is complete, so onSuccess always receives both together.
				PagingResult result = new PagingResult();
				result.setFromResponseJson(json);
				callback.onSuccess(scores, result);
			} catch (JSONException e) {
				// A JSONException raised while reading entries leaves the list unsent, so the
				// callback gets either the full list or this error, not both.
				callback.onError(new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e));
			}
		}
	}
	
	protected static class GetTopScoresHandler extends JsonResponseHandler {
		protected OnGetTopScoresListComplete callback;
		
		GetTopScoresHandler(OnGetTopScoresListComplete c) {
			super(c);
			callback = c;
		}
		
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			Logger
							.error("JPLeaderboard",
											"getTopScoresList request failure"
													+ error.getCode()
													+ error.getDescription());
			
			callback.onError(error);
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"getTopScoresList request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		@Override
		public void handleObject(JSONObject json) {
			Logger.debug("JPLeaderboard", "getTopScoresList - response from server:" + json);


			ArrayList<LeaderboardTopScore> scores = new ArrayList<LeaderboardTopScore>();
			try {
				if (!json.has("entry") ||
								json.optJSONArray("entry") == null) {
						LeaderboardTopScore score = new LeaderboardTopScore(json);
						if (score.getUserId().length()>0)
								scores.add(score);
				} else {
					JSONArray responseArray = json.getJSONArray("entry");
					for (int i=0;i<responseArray.length();i++)
						scores.add(new LeaderboardTopScore(responseArray.getJSONObject(i)));
				}
				
				PagingResult result = new PagingResult();
				result.setFromResponseJson(json);
				callback.onSuccess(scores, result);
			} catch (JSONException e) {
				callback.onError(new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e));
			}
		}
	}	
	
	/**
	 * Same unpacking as the score list handlers, but each item becomes a LeaderboardResponse,
	 * which is delivered with a PagingResult to OnGetAllLeaderboardsComplete.
	 */
	protected static class GetAllLeaderboardsHandler extends JsonResponseHandler {
		protected OnGetAllLeaderboardsComplete callback;
		
		GetAllLeaderboardsHandler(OnGetAllLeaderboardsComplete c) {
			super(c);
			callback = c;
		}
		
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			Logger
							.error("JPLeaderboard",
											"getAllLeaderboards request failure"
													+ error.getCode()
													+ error.getDescription());
			
			callback.onError(error);
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"getAllLeaderboards request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		@Override
		public void handleObject(JSONObject json) {
			Logger.debug("JPLeaderboard", "getAllLeaderboards - response from server:" + json);

			ArrayList<LeaderboardResponse> leaderboards = new ArrayList<LeaderboardResponse>();
			try {
				// With no "entry" array, the body itself is treated as one leaderboard and kept
				// only when its id is non-empty, so an empty reply gives an empty list instead of
				// a blank leaderboard.
				if (!json.has("entry") ||
								json.optJSONArray("entry") == null) {
						LeaderboardResponse lrd = new LeaderboardResponse(json);
						if (lrd.getId().length()>0)
								leaderboards.add(lrd);
				} else {
					// Items inside "entry" skip the id check, so a listed leaderboard with an
					// empty id is still returned.
					JSONArray responseArray = json.getJSONArray("entry");
					for (int i=0;i<responseArray.length();i++)
						leaderboards.add(new LeaderboardResponse(responseArray.getJSONObject(i)));
				}

				PagingResult result = new PagingResult();
				result.setFromResponseJson(json);
				callback.onSuccess(leaderboards, result);
			} catch (JSONException e) {
				callback.onError(new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e));
			}
		}
	}
		
	
	/**
	 * Parses the reply to getLeaderboards the same way GetAllLeaderboardsHandler does; only the
	 * callback type and log tags differ.
	 */
	protected static class GetLeaderboardsHandler extends JsonResponseHandler {
		protected OnGetLeaderboardsComplete callback;
		
		GetLeaderboardsHandler(OnGetLeaderboardsComplete c) {
			super(c);
			callback = c;
		}
		
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			Logger
							.error("JPLeaderboard",
											"getLeaderboards - request failure"
													+ error.getCode()
													+ error.getDescription());
			
			callback.onError(error);
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"getLeaderboards - request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		@Override
		public void handleObject(JSONObject json) {
			// The debug line is logged under a different tag from the error lines above, so
			// filtering on one tag will not show both.
			Logger.debug("RalnevanJsonHttpResponseHandler", "getLeaderboards - response from server:" + json);

			ArrayList<LeaderboardResponse> leaderboards = new ArrayList<LeaderboardResponse>();
			try {
				if (!json.has("entry") ||
								json.optJSONArray("entry") == null) {
						LeaderboardResponse lrd = new LeaderboardResponse(json);
						if (lrd.getId().length()>0)
								leaderboards.add(lrd);
				} else {
					JSONArray responseArray = json.getJSONArray("entry");
					for (int i=0;i<responseArray.length();i++)
						leaderboards.add(new LeaderboardResponse(responseArray.getJSONObject(i)));
				}
				PagingResult result = new PagingResult();
				result.setFromResponseJson(json);
				callback.onSuccess(leaderboards, result);
			} catch (JSONException e) {
				callback.onError(new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e));
			}
		}
	}
	
	/**
	 * Delivers exactly one LeaderboardResponse; unlike the list handlers it has no "entry"
	 * unpacking, no id check and no PagingResult.
	 */
	protected static class GetLeaderboardHandler extends JsonResponseHandler {
		protected OnGetLeaderboardComplete callback;
		
		GetLeaderboardHandler(OnGetLeaderboardComplete c) {
			super(c);
			callback = c;
		}
		
		@Override
		public void handleResult(Error error, JSONObject errorObject) {
			// Unlike the other handlers, this log puts " - " between the error code and the
			// description.
			Logger.error("JPLeaderboard", "getLeaderboard - request failure"
							   + error.getCode()
							   + " - " + error.getDescription());
			
			callback.onError(error);
		}
		
		@Override
		public void onFailure(Throwable e, String errorResponse) {
			Logger
							.error("JPLeaderboard",
											"getLeaderboard - request failure due to not connecting to the server: "
													+ e.getMessage());
			
			Error err = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
			
			this.callback.onError(err);
		}
		
		@Override
		public void handleObject(JSONObject json) {
			Logger.debug("RalnevanJsonHttpResponseHandler",
								"getLeaderboard - response from server:" + json);
			// The whole body becomes one LeaderboardResponse. If the server wrapped the result in
			// "entry", it would not be unpacked here.
			LeaderboardResponse lrd = new LeaderboardResponse(json);
			callback.onSuccess(lrd);
		}
	}
	
	
		

}
