package com.ralnevan.android;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog the SDK shows over an activity.
 */
public class ActivityProgressDialog extends ProgressDialog {
    public ActivityProgressDialog(Context context) {
        super(context);
    }
}
