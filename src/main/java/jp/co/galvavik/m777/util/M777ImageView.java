/*
 * An image view that picks its own picture at inflation time from the id attribute in its layout
 * XML. Five game-button ids and the shop button get a StateListDrawable, which shows an on image
 * when the view is pressed or selected and another image otherwise. Any other id is looked up in
 * IMAGE_TABLE and loaded as a plain bitmap, and an id found in neither keeps whatever the XML
 * gave. All images are decoded through BitmapLoader, so packed data is preferred over bundled
 * drawables.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.galvavik.m777.R;

public class M777ImageView extends AppCompatImageView {

	public M777ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImage(attrs);
	}
	
	public static void setBitmapResource(ImageView imageView, String resname) {
		Bitmap bmp = BitmapLoader.decodeBitmap(
				imageView.getResources(), resname, null);
		imageView.setImageBitmap(bmp);
	}
	
	// each entry is { image name, state attributes... }
	private static void applyStateDrawable(ImageView v, Object[][] nameSpecPairs) {
		StateListDrawable state = new StateListDrawable();
		Resources res = v.getResources();
		for (int i = 0, n = nameSpecPairs.length; i < n; i++) {
			String name = (String)nameSpecPairs[i][0];
			Drawable drawable = BitmapLoader.decodeDrawable(res, name);
			// The first element is the name, so the remaining elements, boxed Integers, become the
			// state set; an entry holding only a name gives an empty set, which matches any state.
			int[] spec = new int[nameSpecPairs[i].length - 1];
			for (int j = 0; j < spec.length; j++) {
				spec[j] = ((Integer)(nameSpecPairs[i][j + 1])).intValue();
			}
			state.addState(spec, drawable);
		}
		v.setImageDrawable(state);
	}
	
	private static Object[][] buildStateSpecs(String name) {
		// A negative attribute means the state must be absent, so the off entry matches only when
		// the view is neither pressed nor selected; StateListDrawable uses the first entry that
		// matches, so the two on entries are tried first.
		return new Object[][] {
			{ name + "_on", android.R.attr.state_pressed },
			{ name + "_on", android.R.attr.state_selected },
			{ name + "_off", -android.R.attr.state_pressed, -android.R.attr.state_selected },
		};
	}
	
	public void setImage(AttributeSet attrs) {
		Object[][] IMAGE_TABLE = {
				{R.id.hallImageView, "hall_loading"},
				{R.id.info_all_bg, "date_bg"},
				{R.id.bbTopBar, "d_light_01"},
				{R.id.rbTopBar, "d_light_02"},
				{R.id.atTopBar, "d_light_02"},
				{R.id.bbUnderBar, "d_light_01_under"},
				{R.id.rbUnderBar, "d_light_02_under"},
				{R.id.atUnderBar, "d_light_02_under"},
				{R.id.line_01, "line_01"},
				{R.id.line_02, "line_02"},
				{R.id.info_all_my_bg, "date_user_bg"},
				{R.id.imageView1, "user_icon"},
				{R.id.userBbTopBar, "d_light_01"},
				{R.id.userRbTopBar, "d_light_02"},
				{R.id.userAtTopBar, "d_light_02"},
				{R.id.userBbUnderBar, "d_light_01_under"},
				{R.id.userRbUnderBar, "d_light_02_under"},
				{R.id.userAtUnderBar, "d_light_02_under"},
				{R.id.userLine_01, "line_01"},
				{R.id.userLine_02, "line_02"},
				{R.id.info_bg, "date_metal_bg01"},
				{R.id.continueAutoImageView, "itemlamp_02"},
				{R.id.bonusCutImageView, "itemlamp_03"},
				{R.id.rateUpImageView, "itemlamp_04"},
				{R.id.settingImageView, "itemlamp_01"},
				{R.id.m777_game_button_push_txt, "btn_push_off"},
				{R.id.m777_game_button_menu_icon, "btn_menu_off"},
				{R.id.m777_game_button_item_icon, "btn_item_off"},
				{R.id.m777_game_button_auto_icon, "btn_auto_off"},
				{R.id.m777_game_button_handle_icon, "btn_handle_off"},
				{R.id.mobacoinView, "mobacoin_orange"},
				{R.id.detailLine, "detail_line"},
		};
		int id = M777LinearLayout.readAttributeInt("id", attrs);
		{
			Object[][] stateSpecs = null;
			if (id == R.id.m777_game_button_menu_icon) {
				stateSpecs = buildStateSpecs("btn_menu");
			}
			else if (id == R.id.m777_game_button_item_icon) {
				stateSpecs = buildStateSpecs("btn_item");
			}
			else if (id == R.id.m777_game_button_auto_icon) {
				stateSpecs = buildStateSpecs("btn_auto");
			}
			else if (id == R.id.m777_game_button_push_txt) {
				stateSpecs = buildStateSpecs("btn_push");
			}
			else if (id == R.id.m777_game_button_handle_icon) {
				stateSpecs = buildStateSpecs("btn_handle");
			}
			else if (id == R.id.m777_shop_button) {
				// The last entry has no states and matches whatever the earlier entries leave.
				stateSpecs = new Object[][] {
					{ "btn_shop_on", android.R.attr.state_pressed },
					{ "btn_shop_on", android.R.attr.state_selected },
					{ "btn_shop_yellow", -android.R.attr.state_selected },
					{ "btn_shop_yellow" },
				};
			}
			if (stateSpecs != null) {
				applyStateDrawable(this, stateSpecs);
				return;
			}
		}

		for (int i = 0, n = IMAGE_TABLE.length; i < n; i++) {
			if (((Integer)IMAGE_TABLE[i][0]).intValue() == id) {
				String resname = (String)IMAGE_TABLE[i][1];
				// findViewById on a view whose own id equals the argument returns that view
				// itself, so the bitmap is set on this view.
				setBitmapResource((ImageView)findViewById(id), resname);
				return;
			}
		}
	}
	
	/**
	 * Takes an image name rather than a resource id and decodes it through BitmapLoader.
	 */
	public void setImageResource(String resname) {
		Bitmap bmp = BitmapLoader.decodeBitmap(
				getResources(), resname, null);
		super.setImageBitmap(bmp);
	}
}
