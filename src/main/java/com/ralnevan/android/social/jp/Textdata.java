package com.ralnevan.android.social.jp;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextData API
 */
public final class Textdata {

  /**
   * Limit is on the serialized JSON, keys and quotes included, counted in UTF-16 chars and
   * exclusive: an entry with only default fields already costs 24 chars
   * ({"data":"","status":"0"}), so data can use at most about 2023 of the 2047 allowed.
   */
  private static boolean isEntryValid(TextdataEntry entry) {
    return entry.toJsonObject().toString().length() < 2048;
  }

  /**
   * Null is rejected and 32 chars is still accepted; an empty name passes this check.
   */
  private static boolean isGroupNameValid(String groupName) {
    return groupName != null && groupName.length() <= 32;
  }

  /**
   * Callback interface for textdata entry retrieval
   */
  public interface OnGetEntriesComplete {

    /**
     * When successful, the {@code onSuccess(ArrayList<TextdataEntry>)} returns an array
     * containing {@link TextdataEntry} objects.
     */
    public void onSuccess(ArrayList<TextdataEntry> entries);

    /**
     * Returns {@link Error} object containing the error code and description.
     */
    public void onError(Error error);
  }

  /**
   * Response handler for the getEntries request.
   */
  protected static class GetEntriesCallback extends JsonResponseHandler {

    protected OnGetEntriesComplete callback;

    /**
     * The same callback goes to the base handler and is kept here so each handler can call the
     * typed onSuccess.
     */
    GetEntriesCallback(OnGetEntriesComplete callback) {
      super(callback);
      this.callback = callback;
    }

    /**
     * Called with an error already built for a failed request; it is logged and passed to the
     * caller unchanged.
     */
    @Override
    public void handleResult(Error error, JSONObject params) {
      Logger.error("Textdata", "getEntries request failure" + error.getCode()
          + error.getDescription());
      callback.onError(error);
    }

    /**
     * Transport failures are reported as NETWORK_UNAVAILABLE whatever the body says; errorResponse
     * is not used.
     */
    @Override
    public void onFailure(Throwable error, String errorResponse) {
      Logger.error("Textdata",
          "getEntries request failure due to not connecting to the server: " + error.getMessage());
      callback.onError(
          new Error(ErrorMap.NETWORK_UNAVAILABLE, error));
    }

    @Override
    public void handleObject(JSONObject object) {
      ArrayList<TextdataEntry> textdata = new ArrayList<TextdataEntry>();
      Error error;
      try {
        // Two response shapes are accepted: a list under "entry", or one bare entry object. An
        // "entry" array that is empty yields onSuccess with an empty list. An "entry" value that
        // is not an array of objects throws JSONException and ends as SERVER_UNEXPECTED_RESPONSE.
        if (object.has("entry")) {
          JSONArray entryArray = object.getJSONArray("entry");
          for (int index = 0; index < entryArray.length(); ++index) {
            TextdataEntry entry =
                TextdataEntry.createFromJson(entryArray.getJSONObject(index));
            textdata.add(entry);
          }
        } else {
          // in case that server returns single object in response
          TextdataEntry entry = TextdataEntry.createFromJson(object);
          textdata.add(entry);
        }
        callback.onSuccess(textdata);
      } catch (JSONException e) {
        error = new Error(
            ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
        callback.onError(error);
      }
    }
  }

  /**
   * Callback interface for textdata entry creation.
   */
  public interface OnCreateEntryComplete {

    /**
     * When successful, the {@code onSuccess} returns an object of {@link TextdataEntry}
     * containing newly created entry object.
     */
    public void onSuccess(TextdataEntry entry);

    /**
     * Returns {@link Error} object containing the error code and description.
     */
    public void onError(Error error);
  }

  protected static class CreateEntryCallback extends JsonResponseHandler {

    protected OnCreateEntryComplete callback;

    CreateEntryCallback(OnCreateEntryComplete callback) {
      super(callback);
      this.callback = callback;
    }

    @Override
    public void handleResult(Error error, JSONObject params) {
      Logger.error("Textdata", "createEntry request failure" + error.getCode()
          + error.getDescription());
      callback.onError(error);
    }

    @Override
    public void onFailure(Throwable error, String errorResponse) {
      Logger.error("Textdata",
          "createEntry request failure due to not connecting to the server: " + error.getMessage());
      callback.onError(
          new Error(ErrorMap.NETWORK_UNAVAILABLE, error));
    }

    @Override
    public void handleObject(JSONObject object) {
      // createFromJson only uses opt getters, so a response missing fields still succeeds, with
      // those fields as "" and status 0.
      TextdataEntry entry = TextdataEntry.createFromJson(object);
      callback.onSuccess(entry);
    }
  }

  /**
   * Callback interface for textdata entry update and deletion.
   */
  public interface OnUpdateEntryComplete {

    /**
     * When successful, the {@code onSuccess()} will be called.
     */
    public void onSuccess();

    /**
     * Returns {@link Error} object containing the error code and description.
     */
    public void onError(Error error);
  }

  protected static class UpdateEntryCallback extends JsonResponseHandler {

    protected OnUpdateEntryComplete callback;

    UpdateEntryCallback(OnUpdateEntryComplete callback) {
      super(callback);
      this.callback = callback;
    }

    @Override
    public void handleResult(Error error, JSONObject params) {
      Logger.error("Textdata",
          "updateEntry request failure" + error.getCode() + error.getDescription());
      callback.onError(error);
    }

    @Override
    public void onFailure(Throwable error, String errorResponse) {
      Logger.error("Textdata",
          "updateEntry request failure due to not connecting to the server: " + error.getMessage());
      callback.onError(
          new Error(ErrorMap.NETWORK_UNAVAILABLE, error));
    }

    /**
     * The response body is ignored; any object reaching here counts as success for both update and
     * delete.
     */
    @Override
    public void handleObject(JSONObject object) {
      callback.onSuccess();
    }
  }

  /**
   * Creates a new entry of the group which AppUser belongs
   *
   * @param groupName groupName for entry data
   * @param entry TextdataEntry that contains data to be inserted
   * @param callback Callback interface for entry creation
   */
  public static void createEntry(String groupName, TextdataEntry entry,
      OnCreateEntryComplete callback) {
    // Argument checks run before any client is created, so these errors reach the callback
    // synchronously on the caller's thread, with a plain 400 code instead of an ErrorMap value.
    if (!isGroupNameValid(groupName)) {
      callback.onError(new Error(400, "Illegal length of groupName"));
      return;
    }
    if (!isEntryValid(entry)) {
      callback.onError(new Error(400, "Illegal length of entry data"));
      return;
    }
    try {
      // An SDKException from creating the client or from the call is reported as
      // RALNEVAN_NOT_INITIALIZED.
      OAuthHttpClient client = NetworkUtils.createApiClient();
      JSONObject params = new JSONObject();
      params.put("textdataGroupName", groupName);
      params.put("textdata", entry.toJsonObject());
      params.put("appId", "@app");

      client.callJsonRpc("textdata.create", params,
          new CreateEntryCallback(callback));
    } catch (JSONException e) {
      callback.onError(new Error(
          ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      callback.onError(new Error(
          ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }

  /**
   * Deletes the entry of the group which AppUser belongs
   *
   * @param groupName groupName for entry data
   * @param entryId entryId to be deleted
   * @param callback Callback interface for entry deletion
   */
  public static void deleteEntry(String groupName, String entryId,
      OnUpdateEntryComplete callback) {
    // Only the group name is checked; entryId is sent as is, and a null entryId leaves
    // "textdataId" out, because org.json's put with a null value removes the key.
    if (!isGroupNameValid(groupName)) {
      callback.onError(new Error(400, "Illegal length of groupName"));
      return;
    }
    try {
      OAuthHttpClient client = NetworkUtils.createApiClient();
      JSONObject params = new JSONObject();
      params.put("textdataGroupName", groupName);
      params.put("textdataId", entryId);
      params.put("appId", "@app");

      client.callJsonRpc("textdata.delete", params,
          new UpdateEntryCallback(callback));
    } catch (JSONException e) {
      callback.onError(new Error(
          ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      callback.onError(new Error(
          ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }

  /**
   * Retrieves textdata of group containing AppUser
   *
   * @param groupName Name of group for entry data
   * @param entryIdList ArrayList of EntryID strings.
   * @param callback Callback interface on texdata retrieved
   */
  public static void getEntries(String groupName, ArrayList<String> entryIdList,
      OnGetEntriesComplete callback) {
    if (!isGroupNameValid(groupName)) {
      callback.onError(new Error(400, "Illegal length of groupName"));
      return;
    }
    // Null and empty lists are both rejected before any request, so the server is never asked for
    // zero ids.
    if (entryIdList == null || entryIdList.size() == 0) {
      callback.onError(new Error(400, "Illegal length of entryIds parameter"));
      return;
    }
    try {
      OAuthHttpClient client = NetworkUtils.createApiClient();
      JSONObject params = new JSONObject();
      params.put("textdataGroupName", groupName);
      // The list is copied into a JSON array, so the request carries "textdataId" as an array here
      // but as a single string in update and delete.
      params.put("textdataId", new JSONArray(entryIdList));
      params.put("appId", "@app");

      client.callJsonRpc("textdata.get", params,
          new GetEntriesCallback(callback));
    } catch (JSONException e) {
      callback.onError(new Error(
          ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      callback.onError(new Error(
          ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }

  /**
   * Updates data in the entry in the group which AppUser belongs
   *
   * @param groupName groupName for entry data
   * @param entryId entryId to be updated
   * @param entry TextdataEntry that contains data to be updated
   * @param callback Callback interface for entry updating
   */
  public static void updateEntry(String groupName, String entryId,
      TextdataEntry entry, OnUpdateEntryComplete callback) {
    if (!isGroupNameValid(groupName)) {
      callback.onError(new Error(400, "Illegal length of groupName"));
      return;
    }
    // Validation serializes the entry once here and again for the request; both must see the same
    // fields for the length check to hold.
    if (!isEntryValid(entry)) {
      callback.onError(new Error(400, "Illegal length of entry data"));
      return;
    }
    try {
      OAuthHttpClient client = NetworkUtils.createApiClient();
      JSONObject params = new JSONObject();
      params.put("textdataGroupName", groupName);
      params.put("textdataId", entryId);
      params.put("textdata", entry.toJsonObject());
      params.put("appId", "@app");

      client.callJsonRpc("textdata.update", params,
          new UpdateEntryCallback(callback));
    } catch (JSONException e) {
      callback.onError(new Error(
          ErrorMap.BAD_REQUEST, e));
    } catch (SDKException e) {
      callback.onError(new Error(
          ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
    }
  }

  /**
   * The actual data entity used by Textdata API
   */
  public static class TextdataEntry {

    /**
     * Empty strings are the "unset" value: toJsonObject leaves out every optional field that is
     * empty, so a new entry sends only data and status.
     */
    String entryId = "";
    String groupName = "";
    String parentId = "";
    String writerId = "";
    String ownerId = "";
    String data = "";
    int status = 0;
    String publish = "";
    String updated = "";

    /**
     * a helper function to create TextdataEntry from JSON
     *
     * @param obj JSON object
     * @return TextdataEntry
     */
    public static TextdataEntry createFromJson(JSONObject obj) {
      TextdataEntry ret = new TextdataEntry();
      ret.setFromJson(obj);
      return ret;
    }

    /**
     * Get data
     *
     * @return data
     */
    public String getData() {
      return data;
    }

    /**
     * Current id of the entry.
     *
     * @return ID of the entry object.
     */
    public String getEntryId() {
      return entryId;
    }

    /**
     * Name of the group for this entry.
     *
     * @return Group name for this entry.
     */
    public String getGroupName() {
      return groupName;
    }

    /**
     * ID of the user which owns the textdata.
     *
     * @return User ID of the owner.
     */
    public String getOwnerId() {
      return ownerId;
    }

    /**
     * Parent ID of the entry.
     *
     * @return Parent ID, empty by default.
     */
    public String getParentId() {
      return parentId;
    }

    /**
     * Date of the entry created.
     *
     * @return Date of the entry create.
     */
    public String getPublish() {
      return publish;
    }

    /**
     * a status value you can set. Default = 0.
     *
     * @return a status value.
     */
    public int getStatus() {
      return status;
    }

    /**
     * Date of the last time entry updated.
     *
     * @return Date of the last update.
     */
    public String getUpdated() {
      return updated;
    }

    /**
     * ID of the user which wrote the textdata.
     *
     * @return User ID of the writer.
     */
    public String getWriterId() {
      return writerId;
    }

    /**
     * Set data
     *
     * @param data New value of textdata string
     */
    public void setData(String data) {
      this.data = data;
    }

    /**
     * Set entry ID
     *
     * @param entryId The new entry ID.
     */
    public void setEntryId(String entryId) {
      this.entryId = entryId;
    }

    /**
     * helper function to convert JSON to TextdataEntry
     *
     * @param obj JSON object holding the entry fields
     */
    public void setFromJson(JSONObject obj) {
      // Every field is overwritten, and keys missing from obj become "" (status 0), so calling
      // this on an existing entry clears fields the JSON lacks. The JSON key "id" maps to entryId
      // and "published" to publish.
      setEntryId(obj.optString("id"));
      setGroupName(obj.optString("groupName"));
      setParentId(obj.optString("parentId"));
      setWriterId(obj.optString("writerId"));
      setOwnerId(obj.optString("ownerId"));
      setData(obj.optString("data"));
      // optInt also reads numeric strings, so the string status written by toJsonObject reads back
      // as the same number.
      setStatus(obj.optInt("status"));
      setPublish(obj.optString("published"));
      setUpdated(obj.optString("updated"));
    }

    /**
     * Set groupName
     *
     * @param groupName The new group name value.
     */
    public void setGroupName(String groupName) {
      this.groupName = groupName;
    }

    /**
     * Set owner ID
     *
     * @param ownerId The new owner userID.
     */
    public void setOwnerId(String ownerId) {
      this.ownerId = ownerId;
    }

    /**
     * Set parentId.
     *
     * @param parentId New parent ID.
     */
    public void setParentId(String parentId) {
      this.parentId = parentId;
    }

    /**
     * Set publish date.
     *
     * @param newPublished New publish date string.
     */
    public void setPublish(String newPublished) {
      this.publish = newPublished;
    }

    /**
     * set status
     *
     * @param newStatus New status value.
     */
    public void setStatus(int newStatus) {
      this.status = newStatus;
    }

    /**
     * Set update date.
     *
     * @param newUpdated New update date.
     */
    public void setUpdated(String newUpdated) {
      this.updated = newUpdated;
    }

    /**
     * Set writer ID.
     *
     * @param writerId The new writer user ID.
     */
    public void setWriterId(String writerId) {
      this.writerId = writerId;
    }

    /**
     * return JSON of the entry object
     *
     * @return JSON object of the entry
     */
    public JSONObject toJsonObject() {
      JSONObject obj = new JSONObject();
      try {
        obj.put("data", this.getData());
        // Status is always sent, as a string: status 5 is written as "5".
        obj.put("status", Integer.toString(this.getStatus()));
        // check whether the fields are not empty.
        if (this.getEntryId() != null && this.getEntryId().length() != 0) {
          obj.put("id", this.getEntryId());
        }
        if (this.getGroupName() != null && this.getGroupName().length() != 0) {
          obj.put("groupName", this.getGroupName());
        }
        if (this.getParentId() != null && this.getParentId().length() != 0) {
          obj.put("parentId", this.getParentId());
        }
        if (this.getWriterId() != null && this.getWriterId().length() != 0) {
          obj.put("writerId", this.getWriterId());
        }
        if (this.getOwnerId() != null && this.getOwnerId().length() != 0) {
          obj.put("ownerId", this.getOwnerId());
        }
        if (this.getPublish() != null && this.getPublish().length() != 0) {
          obj.put("published", this.getPublish());
        }
        if (this.getUpdated() != null && this.getUpdated().length() != 0) {
          obj.put("updated", this.getUpdated());
        }
      } catch (JSONException e) {
        // On a JSONException the object built so far is returned, not null.
        e.printStackTrace();
      }
      return obj;
    }

  }
}
