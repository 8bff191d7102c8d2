/*
 * A Button that, when inflated from XML, looks up its own id attribute in a small table and sets
 * the matching image as its background.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import jp.co.galvavik.m777.R;

public class M777Button extends Button {
	public M777Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImage(attrs);
	}
	
	public void setImage(AttributeSet attrs) {
		Object[][] IMAGE_TABLE = {
				{R.id.backButton, "how_to_play_btn_l"},
				{R.id.nextButton, "how_to_play_btn_r"},
		};
		int id = M777LinearLayout.readAttributeInt("id", attrs);
		int i;
		for (i = 0; i < IMAGE_TABLE.length; ++i) {
			if (((Integer)IMAGE_TABLE[i][0]).intValue() == id) {
				String resname = (String)IMAGE_TABLE[i][1];
				M777LinearLayout.setBackgroundFromName(this, resname);
				break;
			}
		}
		// i reaches the table length only when no entry matched.
		Checks.check(null, i < IMAGE_TABLE.length);
	}

}
