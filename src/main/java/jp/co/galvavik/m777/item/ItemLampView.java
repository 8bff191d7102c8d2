/*
 * Drives the item lamp images inside one layout: each lamp switches between an off bitmap and its
 * "_on" variant, and showSpec also picks a spec drawable by name and reveals it. The tasks in this
 * package call these methods from a Handler, and each method looks its views up again with
 * findViewById instead of keeping them.
 */
package jp.co.galvavik.m777.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777ImageView;

public final class ItemLampView {

	final LinearLayout layout;
	public static int SPEC_BASE = 10;

	/**
	 * Both are computed once from SPEC_BASE when the class is initialized, giving 11 and 12.
	 */
	public static int SPEC_UP = SPEC_BASE + 1;
	public static int SPEC_UP_LEVEL = SPEC_BASE + 2;
	public static int SPEC_SUPER = 99;

	public ItemLampView(LinearLayout layout) {
		this.layout = layout;
	}

	public final void showAutoContinue() {
		ImageView autoView = (ImageView) layout
				.findViewById(R.id.continueAutoImageView);
		M777ImageView.setBitmapResource(autoView, "itemlamp_02_on");
	}

	public final void showSpec(int specType) {
		LinearLayout layout = this.layout;
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.settingImageView);
		ImageView specView = (ImageView) layout
				.findViewById(R.id.specImageView);
		String idName = null;
		int res = 0;

		// Types 1 to 6 become "spec_" plus the number; SPEC_UP and SPEC_UP_LEVEL become "spec_up"
		// plus the type minus SPEC_BASE, e.g. 12 gives "spec_up2"; SPEC_SUPER gives "spec_super";
		// any other value, including zero or negatives, leaves idName null.
		if (specType > 0) {
			if (specType <= 6) {
				idName = new StringBuilder().append("spec_")
						.append(specType).toString();
			} else {
				if ((specType != SPEC_UP) && (specType != SPEC_UP_LEVEL)) {
					if (specType == SPEC_SUPER) {
						idName = "spec_super";
					}
				} else {

					idName = new StringBuilder().append("spec_up")
							.append(specType - SPEC_BASE).toString();
				}
			}
			if (idName != null) {
				res = AppLauncher.getResourceId(layout.getContext(), idName,
						"drawable");
			}
		}

		// A res of 0 means no name was chosen or no drawable of that name was found, and then both
		// views are left as they are.
		if (res != 0) {
			M777ImageView.setBitmapResource(imageView, "itemlamp_01_on");
			specView.setVisibility(View.VISIBLE);
			specView.setImageResource(res);
		}
	}

	public final void hideAutoContinue() {
		ImageView autoView = (ImageView) layout
				.findViewById(R.id.continueAutoImageView);
		M777ImageView.setBitmapResource(autoView, "itemlamp_02");
	}

	public final void resetLamp() {
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.settingImageView);
		ImageView specView = (ImageView) layout
				.findViewById(R.id.specImageView);
		// Undoes showSpec: the setting lamp goes back to off and the spec image is hidden but
		// keeps its space in the layout.
		M777ImageView.setBitmapResource(imageView, "itemlamp_01");
		specView.setVisibility(View.INVISIBLE);
	}

	public final void showBonusCut() {
		ImageView bonusCutView = (ImageView) layout
				.findViewById(R.id.bonusCutImageView);
		M777ImageView
				.setBitmapResource(bonusCutView, "itemlamp_03_on");
	}

	public final void hideBonusCut() {
		ImageView bonusCutView = (ImageView) layout
				.findViewById(R.id.bonusCutImageView);
		M777ImageView.setBitmapResource(bonusCutView, "itemlamp_03");
	}

}
