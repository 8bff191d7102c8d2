/*
 * Base AlertDialog for the game's dialogs. The back key and outside touches do not cancel it, the
 * search key is consumed, and no icon is shown. It sets M777Activity's dialog-showing flag while
 * started.
 */
package jp.co.galvavik.m777.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import jp.co.galvavik.m777.M777Activity;

public class ThemedDialog extends AlertDialog {
    /**
     * Uses the Holo dark theme on API 11 and later. The value 0 on older versions gives the
     * default dialog theme.
     */
    private static int theme = Build.VERSION.SDK_INT >= 11
            ? AlertDialog.THEME_HOLO_DARK
            : 0;

    public ThemedDialog(Context context) {
        this(context, theme);
    }

    private ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setOnKeyListener(new KeyFilterListener(this));
        setIcon(0);
    }

    @Override
    public void onStart() {
        M777Activity.setDialogShowing(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        M777Activity.setDialogShowing(false);
        super.onStop();
    }
}
