package com.ralnevan.android.social;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data object.
 */
public class User {
	/**
	 * Strings default to "" and numbers and booleans to 0 and false. setFromJson writes every
	 * field, so a User built from JSON has no leftover values from an earlier load.
	 */
	private String id = "";
	private String displayName = "";
	private String nickname = "";
	private String aboutMe = "";
	private int age = 0;
	private String birthday = "";
	private String gender = "";
	private int grade = 0;
	private boolean hasApp = false;
	private String thumbnailUrl = "";
	private String jobType = "";
	private String bloodType = "";
	private boolean isVerified = false;
	private boolean isFamous = false;

	/**
	 * enum of available fields for a User object.
	 */
	public enum Field {
		/** Ralnevan user ID */
		ID("id"),

		/** The user's display name */
		DISPLAY_NAME("displayName"),

		/** current nickname */
		NICKNAME("nickname"),

		/** The text of the user's "About Me" section. */
		ABOUT_ME("aboutMe"),

		/** The user's age. */
		AGE("age"),

		/** The user's birthday. */
		BIRTHDAY("birthday"),

		/** The user's gender. */
		GENDER("gender"),

		/** The grade */
		GRADE("grade"),

		/** Whether the user has the app */
		HAS_APP("hasApp"),

		/** URL for the user's thumbnail image */
		THUMBNAIL_URL("thumbnailUrl"),

		/** The jobType */
		JOB_TYPE("jobType"),

		/** The BloodType */
		BLOOD_TYPE("bloodType"),

		/** Verified user */
		IS_VERIFIED("isVerified"),

		/** Famous User */
		IS_FAMOUS("isFamous");

		private String mKey;

		/**
		 * The key is used both as the field name sent in whitelists (fieldsToJsonArray) and as the
		 * JSON key in setFromJson and toJson. Changing one key changes both the request and the
		 * parsing.
		 */
		private Field(final String provKey) {
			mKey = provKey;
		}

		/**
		 * Return a string value that represents the field as it supposed to
		 * be represented in a JSONObject.
		 * <p>
		 * $exclude
		 * @return String value of the field suitable for use in a JSONObject.
		 */
		public final String getKey() {
			return mKey;
		}
	}

	/**
	 * Create a new instance of the User object from a JSONObject.
	 * 
	 * @param json
	 *            JSONObject containing the field values.
	 * @return New User object with fields populated from the JSONObject.
	 */
	public static User createFromJson(final JSONObject json) {
		final User res = new User();
		res.setFromJson(json);
		return res;
	}

	/**
	 * Create a JSONArray of key-names of fields.
	 * 
	 * @param fields List of Fields.
	 * @return JSONArray of key-names.
	 */
	public static JSONArray fieldsToJsonArray(final Field[] fields) {

		final JSONArray res = new JSONArray();

		// A null array is rejected with IllegalArgumentException. A null element inside the array
		// fails with NullPointerException at getKey(). An empty array yields an empty JSONArray.
		if (fields == null) {
			throw new IllegalArgumentException("The fields argument for User.fieldsToJsonArray() is null.");
		}

		// Order and duplicates are kept as given, e.g. {ID, ID} gives ["id","id"].
		for (final Field field : fields) {
			res.put(field.getKey());
		}

		return res;
	}

	/**
	 * Returns the part after the first ":" of a prefixed id, or the id itself
	 * if it has no prefix.
	 */
	public static String stripUserId(final String prefixedIdString) {
		// A null input gives null.
		if (prefixedIdString == null) {
			return null;
		}
		// Keeps only the segment after the first ':' up to any second one. For example, "x:123"
		// gives "123" and "x:y:z" gives "y". An id without ':' is returned unchanged.
		if (prefixedIdString.contains(":")) {
			final String[] components = prefixedIdString.split(":");
			return components[1];
		} else {
			return prefixedIdString;
		}
	}

	/**
	 * Get user's "About Me" text.
	 * 
	 * @return String with the "About Me" text.
	 */
	public String getAboutMe() {
		return this.aboutMe;
	}

	/**
	 * Get user's age.
	 * 
	 * @return Integer representing the age.
	 */
	public int getAge() {
		return this.age;
	}

	/**
	 * Get the user's birthday. This will match the {@link Field#BIRTHDAY} field.
	 * 
	 * @return String representing the birthday.
	 */
	public String getBirthday() {
		return this.birthday;
	}

	/**
	 * Get the user's blood type.
	 * 
	 * @return String representing the blood type.
	 */
	public String getBloodType() {
		return this.bloodType;
	}

	/**
	 * Get the user's display name.
	 * 
	 * @return String of the display name.
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * Get user's gender.
	 * 
	 * @return String representing the gender.
	 */
	public String getGender() {
		return this.gender;
	}

	/**
	 * Get user's grade.
	 * 
	 * @return Integer representing the user's grade.
	 */
	public int getGrade() {
		return this.grade;
	}

	/**
	 * Get the user's Ralnevan id.
	 * 
	 * @return The unique String id for the user.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Get the user's job type.
	 * 
	 * @return String representing the job type.
	 */
	public String getJobType() {
		return this.jobType;
	}

	/**
	 * Get the user's nickname.
	 * 
	 * @return String of the nickname.
	 */
	public String getNickname() {
		return this.nickname;
	}

	/**
	 * Get a URL representing a still image thumbnail for the user.
	 * 
	 * @return String giving the URL for the thumbnail image.
	 */
	public String getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	/**
	 * Gets whether a user is famous.
	 * 
	 * @return boolean value indicating if the user is famous.
	 */
	public boolean isFamous() {
		return this.isFamous;
	}

	/**
	 * Get whether a user has the app or not.
	 * 
	 * @return boolean value indicating if the user has app.
	 */
	public boolean isHasApp() {
		return this.hasApp;
	}

	/**
	 * Gets whether a user has been verified.
	 * 
	 * @return boolean value indicating if the user is verified.
	 */
	public boolean isVerified() {
		return this.isVerified;
	}

	/**
	 * Set user's "About Me" text.
	 * @param aboutMe String name of the property.
	 */
	public void setAboutMe(final String aboutMe) {
		this.aboutMe = aboutMe;
	}

	/**
	 * Set user's age.
	 * @param age Integer age of the user.
	 */
	public void setAge(final int age) {
		this.age = age;
	}

	/**
	 * Set the user's birthday.
	 * @param birthday Date formatted as a String value.
	 */
	public void setBirthday(final String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Set the user's blood type.
	 * @param bloodType String value.
	 */
	public void setBloodType(final String bloodType) {
		this.bloodType = bloodType;
	}

	/**
	 * Set the user's display name.
	 * @param displayName String name of the property.
	 */
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Set the User object's properties from a JSONObject.
	 * 
	 * $exclude
	 * @param json
	 *            JSONObject containing the field values.
	 */
	public void setFromJson(final JSONObject json) {
		// The id passes through stripUserId, so a prefixed id is stored without its prefix. toJson
		// then writes the stripped form, so the prefix does not survive a round trip. Missing keys
		// become "" for strings, 0 for numbers and false for booleans.
		setId(stripUserId(json.optString(Field.ID.getKey())));
		setDisplayName(json.optString(Field.DISPLAY_NAME.getKey()));
		setNickname(json.optString(Field.NICKNAME.getKey()));
		setAboutMe(json.optString(Field.ABOUT_ME.getKey()));
		// optInt also accepts numeric strings and truncates doubles, so "21" and 21.9 both give
		// 21.
		setAge(json.optInt(Field.AGE.getKey()));
		setBirthday(json.optString(Field.BIRTHDAY.getKey()));
		setGender(json.optString(Field.GENDER.getKey()));
		setGrade(json.optInt(Field.GRADE.getKey()));
		// optBoolean gives false for a missing key and also accepts the strings "true" and
		// "false".
		setHasApp(json.optBoolean(Field.HAS_APP.getKey()));
		setThumbnailUrl(json.optString(Field.THUMBNAIL_URL.getKey()));
		setJobType(json.optString(Field.JOB_TYPE.getKey()));
		setBloodType(json.optString(Field.BLOOD_TYPE.getKey()));
		setIsVerified(json.optBoolean(Field.IS_VERIFIED.getKey()));
		setIsFamous(json.optBoolean(Field.IS_FAMOUS.getKey()));
	}

	/**
	 * Set user's gender.
	 * @param gender String name of the property.
	 */
	public void setGender(final String gender) {
		this.gender = gender;
	}

	/**
	 * Set user's grade.
	 * @param grade Integer grade value.
	 */
	public void setGrade(final int grade) {
		this.grade = grade;
	}

	/**
	 * Set whether a user has the app or not.
	 * @param hasApp boolean indicating whether the user has an application.
	 */
	public void setHasApp(final boolean hasApp) {
		this.hasApp = hasApp;
	}

	/**
	 * Set the user's Ralnevan id.
	 * @param id String id for the user that is unique.
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * Set whether a user is famous or not.
	 * @param isFamous boolean indicating whether the user is famous or not.
	 */
	public void setIsFamous(final boolean isFamous) {
		this.isFamous = isFamous;
	}

	/**
	 * Set whether a user is a verified Ralnevan user.
	 * @param isVerified boolean representing whether the user has been verified.
	 */
	public void setIsVerified(final boolean isVerified) {
		this.isVerified = isVerified;
	}

	/**
	 * Set the user's job type.
	 * @param jobType String representing the job type.
	 */
	public void setJobType(final String jobType) {
		this.jobType = jobType;
	}

	/**
	 * Set the user's nickname.
	 * @param nickname String representing the nickname.
	 */
	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Set the thumbnail URL for the user's icon that is displayed.
	 * @param thumbnailUrl String representing the URL to a thumbnail image.
	 */
	public void setThumbnailUrl(final String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Construct a JSONObject representing the User data object.
	 * <p>
	 * $exclude
	 * @return JSONObject representing the User data object.
	 */
	public JSONObject toJson() {
		// Keys come from Field, so the output can be read back by setFromJson. A string field set
		// to null is left out, because put with a null value removes the key.
		final JSONObject json = new JSONObject();

		try {
			// A JSONException from put is only printed. The fields put before it are still
			// returned.
			json.put(Field.ID.getKey(), this.getId());
			json.put(Field.DISPLAY_NAME.getKey(), this.getDisplayName());
			json.put(Field.NICKNAME.getKey(), this.getNickname());
			json.put(Field.ABOUT_ME.getKey(), this.getAboutMe());
			json.put(Field.AGE.getKey(), this.getAge());
			json.put(Field.BIRTHDAY.getKey(), this.getBirthday());
			json.put(Field.GENDER.getKey(), this.getGender());
			json.put(Field.GRADE.getKey(), this.getGrade());
			json.put(Field.HAS_APP.getKey(), this.isHasApp());
			json.put(Field.THUMBNAIL_URL.getKey(), this.getThumbnailUrl());
			json.put(Field.JOB_TYPE.getKey(), this.getJobType());
			json.put(Field.BLOOD_TYPE.getKey(), this.getBloodType());
			json.put(Field.IS_VERIFIED.getKey(), this.isVerified());
			json.put(Field.IS_FAMOUS.getKey(), this.isFamous());

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Same as toJson(), without the grade field.
	 * <p>
	 * $exclude
	 */
	public JSONObject toJsonForUnity() {
		// Must list the same fields as toJson except GRADE. When a Field is added, decide here too
		// whether to include it.
		final JSONObject json = new JSONObject();

		try {
			json.put(Field.ID.getKey(), this.getId());
			json.put(Field.DISPLAY_NAME.getKey(), this.getDisplayName());
			json.put(Field.NICKNAME.getKey(), this.getNickname());
			json.put(Field.ABOUT_ME.getKey(), this.getAboutMe());
			json.put(Field.AGE.getKey(), this.getAge());
			json.put(Field.BIRTHDAY.getKey(), this.getBirthday());
			json.put(Field.GENDER.getKey(), this.getGender());
			json.put(Field.HAS_APP.getKey(), this.isHasApp());
			json.put(Field.THUMBNAIL_URL.getKey(), this.getThumbnailUrl());
			json.put(Field.JOB_TYPE.getKey(), this.getJobType());
			json.put(Field.BLOOD_TYPE.getKey(), this.getBloodType());
			json.put(Field.IS_VERIFIED.getKey(), this.isVerified());
			json.put(Field.IS_FAMOUS.getKey(), this.isFamous());

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

}
