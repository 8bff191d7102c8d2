package com.ralnevan.android.activity;

import android.app.Activity;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.analytics.HeartbeatController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

/**
 * The class RalnevanUiActivity is a derived class from Activity class.
 * When there is a change of the displayed screen, the current Activity is registered
 * with the singleton that manages the Activity.
 * <p>Title: The name  of the class: RalnevanUiActivity</p>
 */
public class RalnevanUiActivity extends Activity {

    @Override
    protected void onPause() {
        Logger.debug(RalnevanUiActivity.class.getSimpleName(), "onPause()");
        super.onPause();
        if ( ActivityStorage.getInstance() == null ) {
            Logger.warn(RalnevanUiActivity.class.getSimpleName(), "onPause()"
                    , new SDKException("Ralnevan system is not initialized."));
            return;
        }
        // Remove the Activity because onPause of Activity called.
        ActivityStorage.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        Logger.debug(RalnevanUiActivity.class.getSimpleName(), "onResume()");
        super.onResume();
        if ( ActivityStorage.getInstance() == null ) {
            Logger.warn(RalnevanUiActivity.class.getSimpleName(), "onResume()"
                    , new SDKException("Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().setCurrentActivity(this);
        }

        // Start heartbeat if heartbeat exists.
        HeartbeatController heartbeatController = HeartbeatController.getInstance();
        if (heartbeatController != null)
            heartbeatController.startHeartbeat();
    }

}
