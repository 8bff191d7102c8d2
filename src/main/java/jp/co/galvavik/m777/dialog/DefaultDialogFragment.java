/*
 * Builds a configurable dialog in three steps: callers chain setters that record texts and options
 * in a Bundle, attach it with ensureArguments(), and show the fragment. onCreateDialog then reads
 * those arguments to fill or hide the title, message, content area and up to three buttons of the
 * default layout. Each button's click listener calls handleButtonClick with 0, 1 or 2. That method
 * dismisses the dialog and offers the choice first to a handler in ActionRegistry, then, if the
 * handler does not consume it, to the target fragment's onActivityResult. Subclasses change the
 * layout, sizing, visibility reporting and callback id through the overridable hooks.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.dialog2.ActionHandler;
import jp.co.galvavik.m777.dialog2.ActionRegistry;
import jp.co.galvavik.m777.util.AppLauncher;

public class DefaultDialogFragment extends DialogFragment {

	/**
	 * True when ActionRegistry holds a handler for the id; handleButtonClick checks this before
	 * fetching the handler.
	 */
	public static boolean hasCallback(int id) {
		return ActionRegistry.contains(id);
	}

	/**
	 * Request code 1032 is what the target later receives as requestCode in onActivityResult when
	 * no registered handler consumes a button press.
	 */
	public static DefaultDialogFragment createWithTarget(final Fragment target) {
		DefaultDialogFragment dialog = new DefaultDialogFragment();
		dialog.setTargetFragment(target, 1032);
		return dialog;
	}

	/* ----------------------- 設定項目ここから ----------------------- */
	private static final int ANIMATION_INDIALOG = R.style.M7DialogIOAnimation;

	//ダイアログ表示時に使うレイアウトを変更する場合はこの関数をオーバーライドしてください
	protected int getLayoutResource() {
		// Only this layout gets the argument-driven binding in onCreateDialog; an override that
		// returns another layout must fill its own views.
		return R.layout.m7_default_dialog;
	}

	//ダイアログの実寸横幅に関してはこの関数をオーバーライドしてください
	protected boolean shouldResizeWidth() {
		// When true, onCreateDialog sets the window to 90% of the visible display width; when
		// false the window keeps its existing size.
		return true;
	}

	//ダイアログの表示状態を通知するメッセージを作成するかどうか
	//MENUを実装した時に注意してください
	protected boolean shouldReportVisibility() {
		// When true, onStart and onStop set and clear M777Activity's dialog-showing flag.
		return true;
	}

	//何も指定しないとデフォルトダイアログ
	public int getDefaultDialogId() {
		// Fallback key into ActionRegistry, used by registerCallback and by handleButtonClick when
		// the arguments carry no nonzero callback key.
		return 1000;
	}
	/* ----------------------- 設定項目ここまで ----------------------- */

	final static class Param {
		/**
		 * The setters write these Bundle keys and onCreateDialog reads them; the same Bundle is
		 * copied as extras into the Intent given to the target fragment.
		 */
		final static String DIALOG_IDENTIFIER = "dialog_identifier_key";

		final static String CONTENT           = "content";
		final static String TITLE             = "title";
		final static String MESSAGE           = "msg";
		final static String TITLE_TEXT_SIZE   = "title_text_size";
		final static String MESSAGE_TEXT_SIZE = "msg_text_size";
		final static String TITLE_HINT        = "title_hint";
		final static String MESSAGE_HINT      = "msg_hint";

		final static String BUTTONS_VERTICAL  = "btn_vertical";
		final static String BUTTONS_TEXT_SIZE = "btn_text_size";
		final static String BUTTONS_MARGIN    = "btn_margin";

		final static String POSITIVE          = "positive";
		final static String NEUTRAL           = "neutral";
		final static String NEGATIVE          = "negative";

		final static String POSITIVE_HINT     = "positive_hint";
		final static String NEUTRAL_HINT      = "neutral_hint";
		final static String NEGATIVE_HINT     = "negative_hint";

		final static String DIALOG_IS_ERROR	  = "dialog_is_error";
		/**
		 * When this is true in the arguments, onCreateDialog installs DisableKeyListener on the
		 * dialog.
		 */
		final static String DIALOG_ON_KEY_DISABLE = "dialog_onkey_disable";

		private Param() { }
	}

	/**
	 * Builder storage written by every setter; it becomes the fragment's arguments only when
	 * ensureArguments() runs, and only if no arguments were set before.
	 */
	Bundle arguments = new Bundle();
	/**
	 * Created by ButtonTouchListener on the first button press and reused afterwards.
	 */
	Animation buttonAnimation = null;

	/**
	 * A single listener instance shared by every button that is shown.
	 */
	private View.OnTouchListener touchListener = new ButtonTouchListener(this);

	public final DefaultDialogFragment setContent(int resId) { arguments.putInt(Param.CONTENT, resId); return this; }
	public final DefaultDialogFragment setTitle(String title) { arguments.putString(Param.TITLE, title); return this; }
	public final DefaultDialogFragment setMessage(String mgs) { arguments.putString(Param.MESSAGE, mgs); return this; }
	public final DefaultDialogFragment setPositiveText(String text) { arguments.putString(Param.POSITIVE, text); return this; }
	public final DefaultDialogFragment setNeutralText(String text) { arguments.putString(Param.NEUTRAL, text); return this; }
	public final DefaultDialogFragment setNegativeText(String text) { arguments.putString(Param.NEGATIVE, text); return this; }

	public final DefaultDialogFragment setPositiveHint(String text) { arguments.putString(Param.POSITIVE_HINT, text); return this; }
	public final DefaultDialogFragment setNeutralHint(String text) { arguments.putString(Param.NEUTRAL_HINT, text); return this; }

	/**
	 * onCreateDialog checks only that the key is present, so the stored value does not matter; the
	 * same holds for setButtonsVertical.
	 */
	public final DefaultDialogFragment setErrorStyle() { arguments.putBoolean(Param.DIALOG_IS_ERROR, true); return this; }
	public final DefaultDialogFragment setButtonsVertical() { arguments.putBoolean(Param.BUTTONS_VERTICAL, true); return this; }
	/**
	 * Stores 22, which onCreateDialog applies in dip to the text of every visible button.
	 */
	public final DefaultDialogFragment setButtonTextSize() { arguments.putInt(Param.BUTTONS_TEXT_SIZE, 22); return this; }
	/**
	 * Stores 6, applied to the button containers as top and bottom margins when the buttons are
	 * vertical, and as left and right margins otherwise.
	 */
	public final DefaultDialogFragment setButtonMargin() { arguments.putInt(Param.BUTTONS_MARGIN, 6); return this; }

	/**
	 * Stored in the arguments and passed back to the target fragment among the result Intent's
	 * extras.
	 */
	public final DefaultDialogFragment setIdentifier(int id) { arguments.putInt(Param.DIALOG_IDENTIFIER, id); return this; }

	/**
	 * Must run before the fragment is shown so onCreateDialog and handleButtonClick see the
	 * setters' values; if arguments already exist, they are kept and the builder Bundle is
	 * ignored.
	 */
	public final void ensureArguments()
	{
		if (getArguments() == null) {
			setArguments(arguments);
		}
	}

	/**
	 * The handler is keyed by getDefaultDialogId(), so handleButtonClick finds it whenever the
	 * arguments carry no nonzero callback key.
	 */
	public final void registerCallback(ActionHandler act)
	{
		ActionRegistry.register(getDefaultDialogId(), act);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// This must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		// A transparent window background lets the layout's own drawables define the dialog's
		// visible shape.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getAttributes().windowAnimations = ANIMATION_INDIALOG;

		if (AppLauncher.isDebuggable() && getArguments() != null) {
			for (String key : getArguments().keySet()) {
				new StringBuilder("key:").append(key).append(" = ").append(getArguments().get(key));
			}
		}

		dialog.setContentView(getLayoutResource());

		// getBoolean defaults to false, so the key listener is installed only when the flag was
		// set explicitly.
		if (getArguments() != null && getArguments().getBoolean(Param.DIALOG_ON_KEY_DISABLE, false)) {
			dialog.setOnKeyListener(new DisableKeyListener(this));
		}

		Window dialogWindow = dialog.getWindow();
		if(shouldResizeWidth())
		{
			Rect displayRect = new Rect();
			dialogWindow.getDecorView().getWindowVisibleDisplayFrame(displayRect);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialogWindow.getAttributes());
			// Example: a visible frame 1080 pixels wide gives a dialog 972 pixels wide, while the
			// height wraps the content.
			params.width = (int)(displayRect.width() * 0.9);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(params);
		}
		// The back key and taps outside do not cancel the dialog, so it closes only through a
		// button or dismiss(); MenuDialogFragment turns cancelling back on later.
		setCancelable(false);

		// Only the default layout contains the ids looked up below; with any other layout the
		// dialog is returned unbound.
		if (getLayoutResource() == R.layout.m7_default_dialog) {
			Bundle args = getArguments();
			if (args != null) {
				//タイトル
				if(args.containsKey(Param.DIALOG_IS_ERROR)) {
					LinearLayout title_bg = (LinearLayout)dialog.findViewById(R.id.m7_dialog_title_background);
					if(title_bg != null) title_bg.setBackgroundResource(R.drawable.error_dialog_title_bg);
				}
				if (args.containsKey(Param.TITLE)) {
					TextView title = (TextView) dialog.findViewById(R.id.m7_dialog_title);
					title.setText((String)args.get(Param.TITLE));

					if (args.containsKey(Param.TITLE_TEXT_SIZE)) {
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((Integer)args.get(Param.TITLE_TEXT_SIZE)).intValue());
					}

					if (args.containsKey(Param.TITLE_HINT)) {
						TextView title_hint = (TextView) dialog.findViewById(R.id.m7_dialog_title_hint);
						title_hint.setText((String)args.get(Param.TITLE_HINT));
						title_hint.setVisibility(View.VISIBLE);
					}
				} else {
					// With no title set, the whole title area is removed.
					dialog.findViewById(R.id.m7_dialog_title_top).setVisibility(View.GONE);
				}

				//メッセージ
				if (args.containsKey(Param.MESSAGE)) {
					TextView message = (TextView) dialog.findViewById(R.id.m7_dialog_msg);
					message.setText((String)args.get(Param.MESSAGE));

					if (args.containsKey(Param.MESSAGE_TEXT_SIZE)) {
						message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((Integer)args.get(Param.MESSAGE_TEXT_SIZE)).intValue());
					}

					//Hint
					if (args.containsKey(Param.MESSAGE_HINT)) {
						TextView message_hint = (TextView) dialog.findViewById(R.id.m7_dialog_msg_hint);
						message_hint.setText((String)args.get(Param.MESSAGE_HINT));
						message_hint.setVisibility(View.VISIBLE);
					}

				} else {
					//メッセージ枠ごと
					dialog.findViewById(R.id.m7_dialog_board).setVisibility(View.GONE);
				}

				//中身部分
				if (args.containsKey(Param.CONTENT)) {
					LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
					LinearLayout content = (LinearLayout) dialog.findViewById(R.id.m7_dialog_board_content);
					// The content layout is inflated with no parent and appended to the board's
					// content container.
					content.addView(inflater.inflate(((Integer)args.get(Param.CONTENT)).intValue(), null));
				} else {
					dialog.findViewById(R.id.m7_dialog_board_content).setVisibility(View.GONE);
				}

				// This flag also decides which sides of each button receive the margin below.
				boolean isVertical = false;
				if(args.containsKey(Param.BUTTONS_VERTICAL)) {
					LinearLayout buttons_top = (LinearLayout)dialog.findViewById(R.id.m7_dialog_button_top);
					buttons_top.setOrientation(LinearLayout.VERTICAL);
					isVertical = true;
				}

				// 0 means keep the layout's text size; any stored value is applied in dip to each
				// button that is shown.
				float textSize = 0.0f;
				if(args.containsKey(Param.BUTTONS_TEXT_SIZE)) {
					textSize = ((Integer)args.get(Param.BUTTONS_TEXT_SIZE)).intValue();
				}

				// 0 leaves the layout's margins untouched.
				int margin = 0;
				if(args.containsKey(Param.BUTTONS_MARGIN)) {
					margin = (int)args.get(Param.BUTTONS_MARGIN);
				}

				//ボタン
				View positive = dialog.findViewById(R.id.m7_dialog_button_positive_top);
				// All three buttons follow the same pattern: each is shown and wired only when its
				// text key is present, otherwise its container is hidden.
				if(args.containsKey(Param.POSITIVE)) {
					if(margin != 0) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)positive.getLayoutParams();
						if(isVertical) {
							// Example with setButtonMargin(): vertical buttons get 6 above and 6
							// below and keep their existing side margins.
							lp.setMargins(lp.leftMargin, margin, lp.rightMargin, margin);
						} else {
							lp.setMargins(margin, lp.topMargin, margin, lp.bottomMargin);
						}
					}

					TextView button = (TextView)dialog.findViewById(R.id.m7_dialog_button_positive);
					button.setText((String)args.get(Param.POSITIVE));
					if(textSize != 0.0f) {
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					}

					//Hint
					if (args.containsKey(Param.POSITIVE_HINT)) {
						TextView button_hint = (TextView) dialog.findViewById(R.id.m7_dialog_button_positive_hint);
						button_hint.setText((String)args.get(Param.POSITIVE_HINT));
						button_hint.setVisibility(View.VISIBLE);
					}

					// Click and touch listeners go on the container, not the inner TextView, so
					// the whole button area reacts.
					positive.setOnClickListener(new PositiveClickListener(this));
					positive.setOnTouchListener(touchListener);
				} else {
					positive.setVisibility(View.GONE);
				}

				// Same pattern as the positive button; a tap reports code 1.
				View neutral = dialog.findViewById(R.id.m7_dialog_button_neutral_top);
				if(args.containsKey(Param.NEUTRAL)) {
					if(margin != 0) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)neutral.getLayoutParams();
						if(isVertical) {
							lp.setMargins(lp.leftMargin, margin, lp.rightMargin, margin);
						} else {
							lp.setMargins(margin, lp.topMargin, margin, lp.bottomMargin);
						}
					}

					TextView button = (TextView)dialog.findViewById(R.id.m7_dialog_button_neutral);
					button.setText((String)args.get(Param.NEUTRAL));
					if(textSize != 0.0f) {
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					}

					//Hint
					if (args.containsKey(Param.NEUTRAL_HINT)) {
						TextView button_hint = (TextView) dialog.findViewById(R.id.m7_dialog_button_neutral_hint);
						button_hint.setText((String)args.get(Param.NEUTRAL_HINT));
						button_hint.setVisibility(View.VISIBLE);
					}

					neutral.setOnClickListener(new NeutralClickListener(this));
					neutral.setOnTouchListener(touchListener);
				} else {
					neutral.setVisibility(View.GONE);
				}
	
				// Same pattern again; a tap reports code 2.
				View negative = dialog.findViewById(R.id.m7_dialog_button_negative_top);
				if(args.containsKey(Param.NEGATIVE)) {
					if(margin != 0) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)negative.getLayoutParams();
						if(isVertical) {
							lp.setMargins(lp.leftMargin, margin, lp.rightMargin, margin);
						} else {
							lp.setMargins(margin, lp.topMargin, margin, lp.bottomMargin);
						}
					}

					TextView button = (TextView)dialog.findViewById(R.id.m7_dialog_button_negative);
					button.setText((String)args.get(Param.NEGATIVE));
					if(textSize != 0.0f) {
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					}

					//Hint
					if (args.containsKey(Param.NEGATIVE_HINT)) {
						TextView button_hint = (TextView) dialog.findViewById(R.id.m7_dialog_button_negative_hint);
						button_hint.setText((String)args.get(Param.NEGATIVE_HINT));
						button_hint.setVisibility(View.VISIBLE);
					}

					negative.setOnClickListener(new NegativeClickListener(this));
					negative.setOnTouchListener(touchListener);
				} else {
					negative.setVisibility(View.GONE);
				}
			}
		}

		return dialog;
	}

	/**
	 * Optional extra listener, called after the base dismiss handling; null means there is none.
	 */
	public DialogInterface.OnDismissListener onDismissListener = null;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(onDismissListener != null) {
			onDismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onStart() {
		// ダイアログの表示を通知
		if(shouldReportVisibility()) {
			// The flag is set before super.onStart, so it is already true when the dialog becomes
			// visible.
			M777Activity.setDialogShowing(true);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// ダイアログの非表示を通知
		if(shouldReportVisibility()) {
			// The flag is cleared before super.onStop hides the dialog.
			M777Activity.setDialogShowing(false);
		}
		super.onStop();
	}

	// タップ時に使用するハンドラ
	protected final void handleButtonClick(int which) {
		// The dismiss comes first, so the dialog is already closing before any handler or target
		// code runs.
		this.dismiss();

		//アクションを実行する
		//受け取った値をどうするかはActionによって変化する

		//コールバックIDの抽出
		int identifier = getDefaultDialogId();
		// getInt returns 0 when the key is absent, which keeps the default id; this assumes
		// arguments were attached through ensureArguments().
		int id = getArguments().getInt("dialog_callback_key");
		if (id != 0) {
			identifier = id;
		}
		boolean consumed = false;
		if (hasCallback(identifier)) {
			new StringBuilder("M7DefaultDialogFragment#callback ID:").append(identifier).append(", which:").append(which);
			ActionHandler handler = ActionRegistry.get(identifier);
			// A handler that returns true ends processing here; false lets the target fragment
			// receive the result as well.
			consumed = handler.handle(this, which);
		}

		if (consumed) return;

		// Example: with no callback key and no consuming handler, a neutral tap on a dialog from
		// createWithTarget delivers onActivityResult(1032, 1, data) to the target.
		if (this.getTargetFragment() != null) {
			Intent data = new Intent();
			// All arguments, including texts and the identifier, travel back as Intent extras.
			data.putExtras(this.getArguments());
			this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), which, data);
		}
	}
}
