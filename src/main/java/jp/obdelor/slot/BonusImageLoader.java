/*
 * Supplies bonus bitmaps by file name, decoding the matching drawable through one static
 * name-to-resource map shared by every instance.
 */
package jp.obdelor.slot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Map;

import jp.co.galvavik.m777.history.BonusHistoryFragment;

public class BonusImageLoader extends BonusHistoryFragment {

    private static final Map<String, Integer> resourceIds = new BonusImageIdMap();

    @Override
    public final Bitmap loadBonusBitmap(final String s) {
        // Unknown names and any decoding exception both give null instead of an image.
        if (!BonusImageLoader.resourceIds.containsKey(s)) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(getResources(), BonusImageLoader.resourceIds.get(s));
        }
        catch (Exception ex) {
            return null;
        }
    }
}
