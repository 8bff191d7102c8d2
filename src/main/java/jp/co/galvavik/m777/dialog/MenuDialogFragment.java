/*
 * Shows one level of a hierarchical menu. Created with an action name through createForAction, it
 * uses the drawer layout, pushes that name onto a static back stack when its activity is created,
 * and fills rows with MenuRegistry's children of that action. Tapping a row goes to
 * MoveConfirmClickListener, cancelling returns to the previous level through MenuCancelListener,
 * and the menu key closes it through MenuKeyListener. The top-level menu also shows status values
 * read from GameParams and hides any that are missing.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.gadget.MenuNode;
import jp.co.galvavik.m777.gadget.MenuRegistry;
import jp.co.galvavik.m777.util.GameParams;

public final class MenuDialogFragment extends DefaultDialogFragment {
	final static String PARAM_ACTION = "action_name";

	// 階層用スタック
	static final Deque<String> backStack = new ArrayDeque<String>();

	/**
	 * Set in onActivityCreated; MenuCancelListener compares back stack entries against it.
	 */
	String actionName;

	@Override
	protected final int getLayoutResource() {
		// This is not the default layout, so the base onCreateDialog skips its argument binding
		// and populateMenu fills the views instead.
		return R.layout.drawer_menu;
	}

	@Override
	protected final boolean shouldResizeWidth() {
		// Base sizing is skipped; populateMenu makes the window wrap its content instead.
		return false;
	}

	@Override
	protected final boolean shouldReportVisibility() {
		// Menus leave M777Activity's dialog-showing flag unchanged.
		return false;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		// The arguments must contain the action name, as set by createForAction.
		actionName = args.getString(MenuDialogFragment.PARAM_ACTION);
		// The name is pushed each time this runs, so the stack grows by one entry for every menu
		// shown; MenuCancelListener pops entries off it.
		backStack.add(actionName);
		new StringBuilder("Add Stack : ").append(actionName);
		// This runs after the base onCreateDialog, so the dialog and its layout already exist.
		populateMenu(this.getDialog());
	}

	private void populateMenu(final Dialog dialog) {
		// 表示すべきメニューを抽出する
		ArrayList<MenuNode> nodes = MenuRegistry.findChildren(actionName);
		// A null result dismisses the menu before anything is shown; the action name pushed
		// earlier stays on the stack.
		if (nodes == null) {
			// メニューの取得に失敗したので黙ってdismissする
			dismiss();
			return;
		}

		// Only the exact top-level action name gets the status panel; every other level hides it.
		boolean isTopMenu = "メニュー".equals(actionName);

		/* 以下、セットアップ */
		setCancelable(true);
		// Re-enables cancelling, overriding the base setCancelable(false), so the back key now
		// triggers MenuCancelListener.
		dialog.setOnCancelListener(new MenuCancelListener(this));

		//ダイアログサイズを決定する
		Rect displayRect = new Rect();
		Window window = dialog.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRect);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(window.getAttributes());
		// Wraps content in both directions and centres the window, unlike the base 90% width.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		// メニューキーが押されたとき
		dialog.setOnKeyListener(new MenuKeyListener(this));

		//スクロールするViewにメニューをinflateする
		LinearLayout   m7_dialog_menu_top  = (LinearLayout)dialog.findViewById(R.id.scroll_menu_top);
		LayoutInflater inflater            = LayoutInflater.from(dialog.getContext());

		// One row is added per child node, in the order the registry returns them.
		for (MenuNode node : nodes) {
			LinearLayout m7_menu_row            = (LinearLayout)inflater.inflate(R.layout.m7_menu_row, null);
			ImageView    m7_menu_row_image      = (ImageView)   m7_menu_row.findViewById(R.id.menu_row_image);
			TextView     m7_menu_row_text       = (TextView)    m7_menu_row.findViewById(R.id.menu_row_text);

			m7_menu_row_image.setImageBitmap(node.image1Bitmap);
			m7_menu_row_text.setText(node.name);

			m7_dialog_menu_top.addView(m7_menu_row);

			LinearLayout m7_menu_row_top = (LinearLayout)m7_menu_row.findViewById(R.id.menu_row_top);
			// A tap on the row container passes this row's node to MoveConfirmClickListener.
			m7_menu_row_top.setOnClickListener(new MoveConfirmClickListener(this, node));
		}

		if (isTopMenu) {
			// 不要なメニューを隠す
			ImageView m7_dialog_title_icon
				= (ImageView) dialog.findViewById(R.id.machine_icon);
			// The machine icon and name are hidden on the top menu.
			m7_dialog_title_icon.setVisibility(View.GONE);

			TextView m7_dialog_title_machine_name
				= (TextView) dialog.findViewById(R.id.machine_name);
			m7_dialog_title_machine_name.setVisibility(View.GONE);

			// 共通部分
			// アプリ情報
			// 運用状況
			TextView m7_dialog_title_town_name
				= (TextView) dialog.findViewById(R.id.town_name);
			// Each label below shows its GameParams value, or is hidden when that value is null.
			String town = GameParams.getMachineId();
			if (town != null) {
				m7_dialog_title_town_name.setText(town);
			} else {
				m7_dialog_title_town_name.setVisibility(View.GONE);
			}

			TextView m7_dialog_title_hall_name
				= (TextView) dialog.findViewById(R.id.hall_name);
			String hallName = GameParams.getShopName();
			if (hallName != null) {
				m7_dialog_title_hall_name.setText(hallName);
			} else {
				m7_dialog_title_hall_name.setVisibility(View.GONE);
			}

			TextView m7_dialog_title_floor_and_machine_number
				= (TextView) dialog.findViewById(R.id.floor_and_machine_number);
			String floorName = GameParams.getTableName();
			String floorNumber = GameParams.getHallName();
			// The floor label is built only when both parts exist; example: values 3 and 12 give
			// "フロア 3  12番台".
			if (floorName != null && floorNumber != null) {
				floorName = "フロア " + floorName + "  " + floorNumber + "番台";
			} else {
				floorName = null;
			}
			if (floorName != null) {
				m7_dialog_title_floor_and_machine_number.setText(floorName);
			} else {
				m7_dialog_title_floor_and_machine_number.setVisibility(View.GONE);
			}

			TextView m7_dialog_title_business_hours
				= (TextView) dialog.findViewById(R.id.business_hours);
			String timerange = GameParams.getTimeRange();
			if (timerange != null) {
				m7_dialog_title_business_hours.setText(timerange);
			} else {
				m7_dialog_title_business_hours.setVisibility(View.GONE);
			}

			TextView m7_dialog_title_exchange
				= (TextView) dialog.findViewById(R.id.exchange);
			String setting = GameParams.getStatusLabel();
			if (setting != null) {
				m7_dialog_title_exchange.setText(setting);
			} else {
				m7_dialog_title_exchange.setVisibility(View.GONE);
			}

			TextView m7_dialog_title_rate
				= (TextView) dialog.findViewById(R.id.rate);
			String resetTime = GameParams.getResetTime();
			if (resetTime != null) {
				m7_dialog_title_rate.setText(resetTime);
			} else {
				m7_dialog_title_rate.setVisibility(View.GONE);
			}

			// A zero ball rate shows a white dash placeholder instead of a computed balance.
			if (GameParams.getBallRate() == 0) {
				// 収支
				TextView m7_dialog_title_balance_of_payments
					= (TextView) dialog.findViewById(R.id.balance_of_payments);
				m7_dialog_title_balance_of_payments.setTextColor(Color.rgb(255, 255, 255));
				m7_dialog_title_balance_of_payments.setText("----------");
			} else {
				// Math.floor rounds toward negative infinity: 1234.7 shows as +1234 M$ in blue,
				// and -56.2 shows as -57 M$ in red.
				int balance = (int) Math.floor(GameParams.computeNetBalance());
				// A value of -999999999 or below is treated as no value and hides the whole
				// balance row.
				if (balance <= -999999999) {
					dialog.findViewById(R.id.balance_of_payments_top).setVisibility(View.GONE);
				} else {
					TextView m7_dialog_title_balance_of_payments =
						(TextView) dialog.findViewById(R.id.balance_of_payments);
					String str;
					if (balance == 0) {
						m7_dialog_title_balance_of_payments.setTextColor(Color.rgb(255, 255, 255));
						str = "±0" + " M$";
					} else {
						if (balance < 0) {
							m7_dialog_title_balance_of_payments.setTextColor(Color.rgb(255, 0, 0));
							// Negative numbers already carry their minus sign from String.valueOf,
							// so no prefix is added.
							str = "";
						} else {
							m7_dialog_title_balance_of_payments.setTextColor(Color.rgb(0, 162, 255));
							str = "+";
						}
						str = str + String.valueOf(balance) + " M$";
					}
					m7_dialog_title_balance_of_payments.setText(str);
				}
			}

			// 差玉
			int dama = GameParams.getBallDifference();
			// The same sentinel hides the whole difference row.
			if (dama <= -999999999) {
				dialog.findViewById(R.id.difference_top).setVisibility(View.GONE);
			} else {
				String strUnit = " メダル";
				if (DisplayMode.isPachinko()) {
					strUnit =  " 玉";
				}
				TextView m7_dialog_title_difference =
					(TextView) dialog.findViewById(R.id.difference);
				// Example: 300 in pachinko mode shows "+300 玉" in blue, and 0 shows "±0" in white
				// with the current unit.
				if (dama == 0) {
					m7_dialog_title_difference.setTextColor(Color.rgb(255, 255, 255));
					m7_dialog_title_difference.setText("±0" + strUnit);
				} else {
					if (dama < 0) {
						m7_dialog_title_difference.setTextColor(Color.rgb(255, 0, 0));
						m7_dialog_title_difference.setText(String.valueOf(dama) + strUnit);
					} else {
						m7_dialog_title_difference.setTextColor(Color.rgb(0, 162, 255));
						m7_dialog_title_difference.setText("+" + String.valueOf(dama) + strUnit);
					}
				}
			}
		} else {
			// トップメニュー以外ではアプリ情報を隠す
			dialog.findViewById(R.id.menu_appli_info_top).setVisibility(View.GONE);
			dialog.findViewById(R.id.menu_town_info_top).setVisibility(View.GONE);
			dialog.findViewById(R.id.menu_playing_info_top).setVisibility(View.GONE);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Delegates unchanged; making it final stops subclasses from replacing the base dialog
		// setup.
		return super.onCreateDialog(savedInstanceState);
	}

	public static MenuDialogFragment createForAction(String actionName)
	{
		MenuDialogFragment menu = new MenuDialogFragment();
		// ensureArguments attaches the builder Bundle first, so getArguments() is non-null for the
		// put that follows.
		menu.ensureArguments();
		menu.getArguments().putString(PARAM_ACTION, actionName);
		return menu;
	}
}
