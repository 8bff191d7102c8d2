/*
 * Builds one item record from a positional list of strings and adds flags for whether the item is
 * usable or in use. Numeric fields go through parseIntOrDefault, so missing or non-numeric text
 * becomes a default rather than an exception. The first entry may carry a skill id after a colon.
 * The bitmap is transient and is not serialized, and NotUsableCause pairs a code with a message
 * for an unusable item.
 */
package jp.co.galvavik.m777.item;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

import jp.co.galvavik.m777.util.AppLauncher;

public final class ItemData2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public int mItemId;
	public long mSkillId;
	String mItemName;
	String mDetail;
	public int mFuncId;
	public int mItemNumber;
	public String mEffectTime;
	private int mEffectCount;
	int mMaxUsableCount;
	public long mLimitTime;
	int mUsedItemNumber;
	String mImageFileName;

	/** アイテム画像のビットマップ（シリアライズ対象外）。 */
	transient Bitmap bitmap;


	public boolean mUsing;		// 使用中フラグ
	public boolean mUsable;		// 使用可能フラグ
	/**
	 * Starts as NONE, and ItemUseDialogFragment shows its description as the details dialog title.
	 */
	NotUsableCause mNotUsableCause = NotUsableCause.NOT_USABLE_CAUSE_NONE;

	/**
	 * Entries 0 to 9 are read by index, so the list needs at least ten elements. Entry 10, the
	 * image file name, is optional.
	 */
	public ItemData2(List<String> itemList) {

		String getId = itemList.get(0); // アイテムid
		if(getId != null) {
			if(getId.contains(":")) {
				// The -1 limit keeps a trailing empty part. "12:345" gives item 12 and skill 345,
				// while "12:" or "12:abc" gives skill 0. A null first entry leaves both ids at 0.
				String[] items = getId.split(":", -1);
				this.mItemId = parseIntOrDefault(items[0], 0); // アイテムid
				String skillId = items[1]; // スキルid
				this.mSkillId = isLong(skillId) ? java.lang.Long.parseLong(skillId): 0;
			}
			else {
				this.mItemId = parseIntOrDefault(getId, 0); // アイテムid
				this.mSkillId = 0; // スキルid
			}
		}


		this.mItemName = itemList.get(1); // アイテム名
		this.mDetail = itemList.get(2); // アイテムの説明
		this.mFuncId = parseIntOrDefault(itemList.get(3), 0);
		this.mItemNumber = parseIntOrDefault(itemList.get(4), 0); // アイテムが入っている数
		this.mEffectTime = itemList.get(5); // 効果のある時間
		this.mEffectCount = parseIntOrDefault(itemList.get(6), 0); // 効果のある回数
		// 9999 is used when the maximum use count is missing or not a number.
		this.mMaxUsableCount = parseIntOrDefault(itemList.get(7), 9999); // アイテムの最大使用数

		this.mLimitTime = itemList.get(8).equals("") ? 0: AppLauncher.parseTime(itemList.get(8));


		this.mUsedItemNumber = parseIntOrDefault(itemList.get(9), 0);
        // Any exception, such as an out-of-range index on a ten-entry list, leaves the file name
        // empty.
        try {
            this.mImageFileName = itemList.get(10); // アイテム画像ファイル名
        }
        catch(Exception e) {
            this.mImageFileName = "";
        }

        // 使用可能・未使用の状態でスタート
		this.mUsable = true;
		this.mUsing = false;
	}






	private static int parseIntOrDefault(String value, int defaultValue) {
		// Parses once to test and again to convert. Null, "abc" and "3000000000" all make parseInt
		// throw NumberFormatException and so return the default.
		return isInteger(value) ? Integer.parseInt(value) : defaultValue;
	}

	private static boolean isInteger(String s) {
	    try {
	        Integer.parseInt(s);
	    } catch (NumberFormatException e) {
	        return false;
	    }
	    return true;
	}

	private static boolean isLong(String s) {
	    try {
	        Long.parseLong(s);
	    } catch (NumberFormatException e) {
	        return false;
	    }
	    return true;
	}

	@Override
	public final String toString() {
		return "Item [mItemId=" + mItemId + ", mSkillId=" + mSkillId+", mItemName=" + mItemName + ", mDetail=" + mDetail
				+ ", mFuncId=" + mFuncId + ", mItemNumber=" + mItemNumber + ", mEffectTime=" + mEffectTime
				+ ", mEffectCount=" + mEffectCount + ", mMaxUsableCount=" + mMaxUsableCount
				+ ", mLimitTime=" + mLimitTime + ", mUsedItemNumber=" + mUsedItemNumber
				+ ", mImageFileName=" + mImageFileName
				+ ", mUsing=" + mUsing + ", mUsable=" + mUsable + ", mImageBitmap=" + bitmap + "]";
	}






	/**  アイテムを使用不可とする理由。 */
	public enum NotUsableCause {

		NOT_USABLE_CAUSE_NONE(0, "使用可能です"),
		NOT_USABLE_CAUSE_IS_USING(1, "このアイテムは使用中です"),
		NOT_USABLE_CAUSE_IS_USING_SIMILAR(2, "類似効果のアイテムが使用中です"),
		NOT_USABLE_CAUSE_IS_MAXLIMIT(3, "使用回数上限に達しています"),
		NOT_USABLE_CAUSE_IS_TERMS_OF_USE(4, "使用条件を満たしていません");

		private final int mCause;
		final String mCauseDescription;

		private NotUsableCause(int cause, String causeDescription) {
			this.mCause = cause;
			this.mCauseDescription = causeDescription;
		}
	}

}
