/*
 * Turns an image name into a Bitmap or Drawable. decodeBitmap first asks decodeEncrypted, which
 * gets raw bytes from PackResources and decodes them. Only when that gives null does it search the
 * drawable resources, where getIdentifier returning 0 means no match. Checks is called after each
 * decode with the condition that must hold. decodeDrawable wraps the result for use as a
 * background or inside a state list.
 */
package jp.co.galvavik.m777.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import jp.co.galvavik.m777.R;

public final class BitmapLoader {

    // falls back to the bundled drawable, or the app icon if there is none
    public static Bitmap decodeBitmap(
            final Resources res, final String name, final String defPackage) {
        Bitmap bm;
        bm = decodeEncrypted(res, name);
        if (bm == null) {
            // A null package stands for the app's own, which holds R.drawable.icon.
            final int drawableId = res.getIdentifier(name, "drawable",
                    defPackage != null ? defPackage : res.getResourcePackageName(R.drawable.icon));
            if (drawableId != 0) {
                bm = BitmapFactory.decodeResource(res, drawableId);
            } else {
                bm = BitmapFactory.decodeResource(res, R.drawable.icon);
            }
        }
        Checks.check(null, bm != null);
        return bm;
    }

     public static Drawable decodeDrawable(
             final Resources res, final String name) {
    	 final Bitmap bitmap = decodeBitmap(res, name, null); 
    	 return new BitmapDrawable(res, bitmap);
     }

    // decodes an image from the packed resource data; null if it has none
    private static Bitmap decodeEncrypted(
            final Resources res, final String name) {

        Bitmap bitmap = null;
        try {
            final byte[] data = PackResources.loadImage(res, name);
            if (data != null) {
                final InputStream in = new ByteArrayInputStream(data);

                Checks.check(null, in != null);

                try {
                    final TypedValue tv = new TypedValue();
                    // Marking the bytes as default density (mdpi) makes decodeResourceStream scale
                    // the bitmap to the screen density, the same way it scales a bundled drawable.
                    tv.density = DisplayMetrics.DENSITY_DEFAULT;
                    bitmap = BitmapFactory.decodeResourceStream(
                        res, tv, in, null, null);
                } finally {
                    in.close();
                }

                Checks.check(null, bitmap != null);
            }
        } catch (final Exception e) {
            // Any exception from loading, decoding or closing goes to Checks.fail; if that
            // returns, the bitmap decoded so far, possibly null, is returned.
            Checks.fail(null);
        }
        return bitmap;
    }
}
