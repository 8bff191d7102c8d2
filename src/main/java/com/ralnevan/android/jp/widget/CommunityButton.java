/*
 * A RelativeLayout holding an ImageButton with a badge ImageView stacked over its upper-right
 * corner, both sized from one buttonSize value. The constructor adds the button before the badge
 * so the badge draws on top, hides the badge, loads its drawable by resource name, installs the
 * click handler and lays out the badge. setButtonSize stores the size and recomputes the badge
 * layout. setGravity pins the whole view to a parent corner using buttonSize as it stands when
 * called, so it takes effect at the new size only if called after setButtonSize. setTheme swaps
 * the button background by resource name.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnevan.android.Platform;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.Logger;

/**
 * Image button with a badge overlaid on it. A click opens the dashboard with an empty completion
 * handler.
 */
public class CommunityButton extends RelativeLayout {
	public enum Gravity {
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT,
	}

	
	/**
	 * Log tag for every message from this class.
	 */
	private static String TAG = "CommunityButton";
	private ImageButton button;
	private ImageView badgeView;
	private int buttonSize;

	public CommunityButton(Context context) {
		super(context);
		button = new ImageButton(context);
		addView(button);
		badgeView = new ImageView(context);
		addView(badgeView);
		// buttonSize is still 0 at this point, so these first outer layout params are zero by zero
		// until setGravity runs again.
		setGravity(Gravity.TOP_LEFT);
		

		// Hidden as INVISIBLE rather than GONE, so the badge keeps its layout space and showBadge
		// only toggles drawing.
		hideBadge();
		try {
			badgeView.setBackgroundResource(
					context.getResources().getIdentifier(
							"ralnevan_notification_badge_n_community",
							"drawable",
							context.getPackageName()));
		} catch (Exception e) {
			Logger.error(TAG, "failed to find ralnevan_notification_badge_n_community.png");
		}
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A click calls removeDialog with a handler that does nothing; an SDKException
					// is only printed.
					Platform.getInstance().removeDialog(new Service.OnDialogComplete() {
						@Override
						public void onDismiss() {
						}});
				} catch (SDKException e) {
					e.printStackTrace();
				}
			}
		});
				
			
		layoutBadge();
	}
	
	/**
	 * Theme determines the appearance of the button.
	 * Acceptable theme values are basic, gray, blue and dark;
	 * any other value falls back to basic.
	 */
	private void applyTheme(String theme) {
		// The comparisons ignore case, so "BLUE" and "blue" both select the blue drawable.
		String resName = "ralnevan_community_basic";
		if (theme != null) {
			if (theme.equalsIgnoreCase("gray")) {
				resName = "ralnevan_community_gray";
			} else if (theme.equalsIgnoreCase("blue")) {
				resName = "ralnevan_community_blue";
			} else if (theme.equalsIgnoreCase("dark")) {
				resName = "ralnevan_community_dark";
			} else if (theme.equalsIgnoreCase("basic")) {
				// do nothing, same as default.
			}
			else {
				Logger.info(TAG, "Invalid theme. Automatically choose basic.");
			}
		} else {
			Logger.verbose(TAG, "Theme is null. Automatically choose basic.");
		}
		
		/*
		 * A failed lookup is only logged.
		 */
		try {
			int backgroundId;
			// getIdentifier returns 0 for an unknown name, and a 0 resource id clears the
			// background rather than throwing, so the catch handles only exceptions raised here.
			backgroundId = this.getContext().getResources().getIdentifier(
					resName,  
					"drawable",
					this.getContext().getPackageName());
			button.setBackgroundResource(backgroundId);
		} catch (Exception e) {
			Logger.error(TAG, "failed to find " + resName + ".png");
		}
	}

	private void layoutBadge() {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		button.setLayoutParams(lpButton);

		// Badge size and margins are fractions of the button size.
		int badgeSize = (int)Math.floor(buttonSize*0.63);
		int topRightMargin = (int)Math.floor(buttonSize*0.05);
		int leftMargin = (int) (Math.floor((buttonSize-badgeSize))-Math.floor(buttonSize*0.05));
		
		RelativeLayout.LayoutParams lpBadge = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
		lpBadge.setMargins(leftMargin, topRightMargin, 0, 0);
		badgeView.setLayoutParams(lpBadge);
	}

	public void showBadge() {
		badgeView.setVisibility(View.VISIBLE);
	}

	public void setTheme(Gravity gravity, String theme){
		applyTheme(theme);
	}
	
	public void hideBadge() {
		// INVISIBLE keeps the badge measured and placed, so toggling visibility never shifts the
		// layout.
		badgeView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the Android View visibility constant, VISIBLE or INVISIBLE, as set by showBadge and
	 * hideBadge.
	 */
	public int getBadgeVisibility() {
		return badgeView.getVisibility();
	}

	public void setButtonSize(int size) {
		buttonSize = size;
		// Only the inner button and badge params are rebuilt here; the outer size changes on the
		// next setGravity call.
		layoutBadge();
	}

	public void setGravity(Gravity gravity) {
        // A new params object replaces any earlier one, so rules from a previous gravity do not
        // carry over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        switch (gravity) {
            case TOP_LEFT:
                params.addRule(ALIGN_PARENT_LEFT, TRUE);
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                break;
            case TOP_RIGHT:
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                break;
            case BOTTOM_LEFT:
                params.addRule(ALIGN_PARENT_LEFT, TRUE);
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                break;
            case BOTTOM_RIGHT:
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                break;
            default:
                params.addRule(ALIGN_PARENT_LEFT, TRUE);
                params.addRule(ALIGN_PARENT_TOP, TRUE);
        }
        setLayoutParams(params);
	}
}
