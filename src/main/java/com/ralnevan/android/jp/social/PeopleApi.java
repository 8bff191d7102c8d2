/*
 * Fetches user profiles through the "people.get" JSON-RPC method: one user, a batch of ids, the
 * signed-in viewer, or a page of a user's friends, optionally only those having the app. Each
 * public method checks its ids with isNumericId, merges the requested fields with a fixed core set
 * in buildFields, builds the params object and passes it to callJsonRpc with a handler.
 * Single-user calls use GetUserHandler and list calls use GetUsersHandler. Both handlers turn
 * server errors, connection failures and parsed replies into calls on the caller's callback.
 * Validation, JSON and initialization failures also go to that callback's onError instead of being
 * thrown.
 */
package com.ralnevan.android.jp.social;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleApi {

    public static void getFriends(String userID, User.Field[] fields, PagingOption paging, People.OnGetUsersComplete callback) {
        // A null id is rejected with code 400 before any client is created, and the method returns
        // right after onError.
        if (userID == null) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("UserID is empty");
            callback.onError(er);
            return;
        }

        // An id must survive a round trip through Long. So "123" passes, while "0123", "+5", "1.0"
        // or "abc" are rejected with code 400.
        if (!isNumericId(userID)) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("Illegal userId format");
            callback.onError(er);
            return;

        }

        // A null PagingOption falls back to a new default one, so the paging fields below can be
        // read without a null check.
        if (paging == null) {
            paging = new PagingOption();
        }

        // A start of 0 is sent as startIndex 1. When the caller passed a PagingOption, this
        // assignment changes the caller's own object, not a copy.
        if (paging.start == 0) {
            paging.start = 1;
        }

        try {
            // An SDKException from the client setup is reported as RALNEVAN_NOT_INITIALIZED, and a
            // JSONException while building params as BAD_REQUEST. Both reach onError and are not
            // rethrown.
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("startIndex", paging.start);
            params.put("count", paging.count);
            params.put("fields", User.fieldsToJsonArray(buildFields(fields)));
            params.put("userId", userID);
            // With groupId "@friends" the request asks for the friends of userId rather than the
            // user, so the reply is a list and goes to GetUsersHandler.
            params.put("groupId", "@friends");
            client.callJsonRpc("people.get", params, new GetUsersHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    public static void getUser(String userID, User.Field[] fields, People.OnGetUserComplete callback) {
        if (userID == null) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("UserID is empty");
            callback.onError(er);
            return;
        }

        if (!isNumericId(userID)) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("Illegal userId format");
            callback.onError(er);
            return;

        }

        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("fields", User.fieldsToJsonArray(buildFields(fields)));
            params.put("userId", userID);
            // A single id with no groupId asks for that one user, so the single-object
            // GetUserHandler parses the reply.
            client.callJsonRpc("people.get", params, new GetUserHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    public static void getUsers(ArrayList<String> userIds, User.Field[] fields, People.OnGetUsersComplete callback) {

        // A null or empty list is rejected up front, so any request that is sent carries at least
        // one id.
        if (userIds == null || userIds.isEmpty()) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("UserIDs are empty");
            callback.onError(er);
            return;
        }

        // Only the first 25 ids are checked and sent; any further ids are ignored without an
        // error. The loop stops at the first non-numeric id and reports its position, so ["1","x"]
        // gives element[1]. A null element is also rejected, since Long.parseLong throws
        // NumberFormatException for null.
        int count = 0;
        JSONArray array = new JSONArray();
        Iterator<String> iterator = userIds.iterator();
        while (iterator.hasNext() && count < 25) {
            String str = iterator.next();
            if (!isNumericId(str)) {
                Error er = new Error();
                er.setCode(400);
                er.setDescription("the \"userIds\" is invalid. (element["+count + "] is not valid data)");
                callback.onError(er);
                return;
            }
            array.put(str);
            count++;
        }

        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            // Here userId is a JSON array of id strings, unlike the single-user calls, which send
            // one string.
            params.put("userId", array);
            params.put("fields", User.fieldsToJsonArray(buildFields(fields)));
            client.callJsonRpc("people.get", params, new GetUsersHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    public static void getViewer(User.Field[] fields, People.OnGetUserComplete callback) {
        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            // The placeholder "@me" takes the place of a concrete id, so this call skips the null
            // and numeric checks.
            params.put("userId", "@me");
            params.put("fields", User.fieldsToJsonArray(buildFields(fields)));
            client.callJsonRpc("people.get", params, new GetUserHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    /**
     * Maps the response events of a single-user request onto a People.OnGetUserComplete callback;
     * each handler method ends in one onError or onSuccess call.
     */
    protected static class GetUserHandler extends JsonResponseHandler {

        protected People.OnGetUserComplete callback;

        GetUserHandler(People.OnGetUserComplete userHandler) {
            super(userHandler);
            this.callback = userHandler;
        }

        @Override
        public void handleResult(Error error, JSONObject response) {
            // Errors reported by the server are logged with code and description and passed on
            // unchanged.
            Logger.error("JPPeople", "getUser request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable caught, String errorMessage) {
            // errorMessage is not used. The Throwable is kept as the cause of a
            // NETWORK_UNAVAILABLE error.
            Logger.error("JPPeople", "getUser request failure" + " due to not connecting to the server: " + caught.getMessage());
            Error er = new Error(ErrorMap.NETWORK_UNAVAILABLE, caught);
            callback.onError(er);
        }

        @Override
        public void handleObject(JSONObject response) {
            Logger.debug("JPPeople", "getUser response from server:" + response);
            User user = User.createFromJson(response);
            // A parsed user with a null or empty id counts as not found and becomes a 404 error
            // instead of an empty User passed to onSuccess.
            if (user.getId() == null || user.getId().length() == 0) {
                Error errror = new Error(404, "The specified user was not found");
                callback.onError(errror);
            } else {
                callback.onSuccess(user);
            }
        }
    }

    /**
     * Maps the response events of list requests onto People.OnGetUsersComplete, building a user
     * list and a PagingResult from the reply.
     */
    protected static class GetUsersHandler extends JsonResponseHandler {

        protected People.OnGetUsersComplete callback;

        GetUsersHandler(People.OnGetUsersComplete usersHandler) {
            super(usersHandler);
            this.callback = usersHandler;
        }

        @Override
        public void handleResult(Error error, JSONObject response) {
            Logger.error("RalnevanJsonHttpResponseHandler", "getUsers request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable caught, String errorMessage) {
            Logger.error("RalnevanJsonHttpResponseHandler", "getUsers request failure" + " due to not connecting to the server: " + caught.getMessage());
            Error er = new Error(ErrorMap.NETWORK_UNAVAILABLE, caught);
            callback.onError(er);
        }

        @Override
        public void handleObject(JSONObject response) {
            ArrayList<User> users = new ArrayList<User>();
            PagingResult pagingResult = new PagingResult();
            Logger.debug("RalnevanJsonHttpResponseHandler", "getUsers response from server:" + response);

            try {
                // Three reply shapes are accepted. An "entry" array gives one User per element, a
                // bare object with "id" gives a single User, and anything else gives an empty list
                // that still reaches onSuccess.
                if (response.has("entry")) {
                    JSONArray entry = response.getJSONArray("entry");
                    for (int j = 0; j < entry.length(); j++) {
                        users.add(User.createFromJson(entry.getJSONObject(j)));
                    }
                } else if (response.has("id")) {
                    users.add(User.createFromJson(response));
                }

                // Without "totalResults" the total is the count parsed here; for example, an entry
                // array of 3 users gives total 3. Otherwise the paging fields are read from the
                // reply.
                if (response.has("totalResults")) {
                    pagingResult.setFromResponseJson(response);
                } else{
                    pagingResult.total = users.size();
                }
            } catch (JSONException e) {
                Error errror = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                callback.onError(errror);
                return;
            }
            callback.onSuccess(users, pagingResult);
        }
    }

    /**
     * To judge whether a user id is number format.
     *
     * @param userId which you want to judge.
     * @return A boolean value. When required conditions are met, true
     *         will be returned, otherwise return false.
     */
    protected static boolean isNumericId(String userId) {
        // Parsing and then printing must give back the same text. "42" becomes 42 and then "42",
        // so it passes; "007" becomes 7 and then "7", so it fails. Values beyond the long range,
        // and null, throw NumberFormatException and give false.
        try {
            return String.valueOf(Long.parseLong(userId)).equals(userId);
        } catch (NumberFormatException e) {
            Logger.debug("JPPeople", "catch NumberFormatException");
            return false;
        }
    }

    /**
     * Adds the fields every request needs to the requested {@link User.Field}s,
     * using DISPLAY_NAME when no fields are given.
     *
     * @param fields get fields from outside.
     * @return The available fields.
     */
    protected static User.Field[] buildFields(User.Field[] fields) {
        // Caller fields keep their order and any duplicates among them; a core field is appended
        // only when it is absent. A null array gives eight fields, DISPLAY_NAME and then the seven
        // core fields. An empty array gives only the seven core fields, with no DISPLAY_NAME.
        ArrayList<User.Field> requestFields = new ArrayList<User.Field>();
        int length = 0;

        if (fields == null) {
            fields = new User.Field[]{User.Field.DISPLAY_NAME};
        }

        for (User.Field _field : fields) {
            requestFields.add(_field);
        }

        User.Field[] coreFields = {User.Field.ID, User.Field.NICKNAME, User.Field.HAS_APP, User.Field.THUMBNAIL_URL, User.Field.IS_VERIFIED, User.Field.IS_FAMOUS, User.Field.GRADE};
        length = coreFields.length;
        for (int i = 0; i < length; i++) {
            User.Field _coreField = coreFields[i];
            if (!requestFields.contains(_coreField)) {
                requestFields.add(_coreField);
            }
        }

        // The array is sized to the list, so toArray fills it in place instead of allocating
        // another.
        fields = new User.Field[requestFields.size()];
        return requestFields.toArray(fields);
    }

    /**
     * Get the list of friends that have the application.
     * <p>
     * This retrieves only the friends of the given user that have
     * the application.
     *
     * @param userId   the userId
     * @param fields   the user properties
     * @param paging   the paging parameters
     * @param callback the callback that handles the response
     */
    public static void getFriendsWithApp(String userId, User.Field[] fields, PagingOption paging, People.OnGetUsersComplete callback) {
        // Same checks and paging defaults as getFriends, including writing start = 1 into the
        // caller's PagingOption when start is 0.
        if (userId == null) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("UserID is empty");
            callback.onError(er);
            return;
        }

        if (!isNumericId(userId)) {
            Error er = new Error();
            er.setCode(400);
            er.setDescription("Illegal userId format");
            callback.onError(er);
            return;
        }

        if (paging == null) {
            paging = new PagingOption();
        }

        if (paging.start == 0) {
            paging.start = 1;
        }

        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("startIndex", paging.start);
            params.put("count", paging.count);
            params.put("fields", User.fieldsToJsonArray(buildFields(fields)));
            params.put("userId", userId);
            params.put("groupId", "@friends");
            // These three filter params ask the server to keep only friends whose hasApp equals 1.
            // The other params are the same as in getFriends.
            params.put("filterBy", "hasApp");
            params.put("filterOp", "equals");
            params.put("filterValue", 1);
            client.callJsonRpc("people.get", params, new GetUsersHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

}
