/*
 * A LinearLayout that sets its own background at inflation time from its id attribute. The two
 * grid ids get a tiled grid image, ids listed in IMAGE_TABLE get the named image, and other ids
 * keep the XML background. Its two static helpers, one reading an attribute and one applying a
 * named image as a background, are also used by M777Button and M777ImageView.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.galvavik.m777.R;

public class M777LinearLayout extends LinearLayout {

	public M777LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout(attrs);
	}
	
	// reads a reference attribute such as "@1234" and returns its number, or 0 if absent
	public static int readAttributeInt(String name, AttributeSet attrs) 
	{
		final int n = attrs.getAttributeCount();
		String v = null;
		for (int i = 0; i < n; ++i) {
			if (name.equals(attrs.getAttributeName(i))) {
				v = attrs.getAttributeValue(i);
				break;
			}
		}
		if (v != null) {
			// The value must be '@' followed by decimal digits, e.g. "@2131230720" gives
			// 2131230720; a value in any other form, such as one with letters after the '@', makes
			// parseInt throw NumberFormatException.
			return Integer.parseInt(v.substring(1));
		}
		else {
			return 0;
		}
	}
	
	public static void setBackgroundFromName(View v, String bgname) {
		Resources res = v.getResources();
		Drawable drawable = BitmapLoader.decodeDrawable(res, bgname);
		AppLauncher.setBackgroundCompat(v, drawable);
	}
	
	@SuppressWarnings("deprecation")
	private void setLayout(AttributeSet attrs) {
		Resources res = getResources();
		String resname;

		{
			Object[][] IMAGE_TABLE = {
					{R.id.view1, "count_bg"},
					{R.id.linearLayout2, "bonus_box"},
					{R.id.linearLayout3, "bonus_box"},
					{R.id.linearLayout4, "bonus_box"},
					{R.id.rankCountBg, "count_bg"},
					{R.id.bonusRollBg, "bonus_box"},
					{R.id.bonusTypeBg, "bonus_box"},
					{R.id.bonusCoinBg, "bonus_box"},
					{R.id.frame_tl, "frame_tl"},
					{R.id.frame_tc, "frame_tc"},
					{R.id.frame_tr, "frame_tr"},
					{R.id.frame_cl, "frame_cl"},
					{R.id.frame_cc, "frame_cc"},
					{R.id.frame_cr, "frame_cr"},
					{R.id.frame_bl, "frame_bl"},
					{R.id.frame_bc, "frame_bc"},
					{R.id.frame_br, "frame_br"},
			};
			int id = readAttributeInt("id", attrs);
			if (id == R.id.detailGrid || id == R.id.graphGrid){
				// decodeDrawable returns a BitmapDrawable, so the cast holds; REPEAT on both axes
				// tiles the grid image across the layout instead of stretching it.
				BitmapDrawable drawable = (BitmapDrawable)BitmapLoader.decodeDrawable(res, "grid_bg");
				final Shader.TileMode mode = Shader.TileMode.REPEAT;
				drawable.setTileModeXY(mode, mode);
				AppLauncher.setBackgroundCompat(this, drawable);
			}
			else {
				for (int i = 0, n = IMAGE_TABLE.length; i < n; i++) {
					if (((Integer)IMAGE_TABLE[i][0]).intValue() == id) {
						resname = (String)IMAGE_TABLE[i][1];
						setBackgroundFromName(this, resname);
						return;
					}
				}
			}
		}
	}
}
