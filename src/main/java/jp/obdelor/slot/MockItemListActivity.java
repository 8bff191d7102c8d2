/*
 * Supplies item-list bitmaps from bundled app resources instead of files: a file name is looked up
 * in a static name-to-resource-id map and the matching drawable is decoded.
 */
package jp.obdelor.slot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Map;

import jp.co.galvavik.m777.item.ItemListActivity;

public class MockItemListActivity extends ItemListActivity {

    @Override
    public final Bitmap loadBitmap(final String fileName) {
        // Names missing from the map, and any exception while decoding, both give null.
        if (!resourceIds.containsKey(fileName)) return null;

        try {
            return BitmapFactory.decodeResource(getResources(), resourceIds.get(fileName));
        } catch (Exception e) {
        }
        return null;
    }

    private static final Map<String, Integer> resourceIds = new IconImageIdMap();
}
