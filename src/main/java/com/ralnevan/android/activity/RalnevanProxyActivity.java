package com.ralnevan.android.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity object which handles out of application announce.
 * We have to start Activity of other applications (like a browser).
 * When an intent comes from outside and this activity is the task root, the main Activity of this app is booted.
 * Internal process, when booting Activity, we are using this Proxy Activity.
 * <p>Title: The name of the class: RalnevanProxyActivity</p>
 */
public class RalnevanProxyActivity extends Activity {

    public static final String SDK_OUT_COMMAND = "sdk_out";

    public static final int REQUEST_CODE_FILE_UPLOADING = 1;
    /**
     * This is the delegate for the startActivityForResult. The callback has
     * onPreLaunch() and onResult(). It will be executed prior launching the activity and
     * when the activity returns a result.
     */
    public static interface ResultCallback {
        public void onPreLaunch(RalnevanProxyActivity hostActivity);
        public void onResult(RalnevanProxyActivity hostActivity, int requestCode, int resultCode, Intent data);
    }

    public static final String EXTRA_URL_COMMAND = "url_command";
    public static final String URL_COMMAND_SSO_RESPONSE = "/sso_response";
    public static final String URL_COMMAND_LOGIN_COMPLETE = "/login_complete";
    public static final String URL_BACK_FROM_AFF_APP_LAUNCH = "/from_aff_app_launch";

    /*
     * Notification key entry.
     * This key is integer value. The value is the id of the notification, which is cancelled on arrival.
     */
    public static final String KEY_FROM_NOTIFICATION = "FromNotification";

    /**
     * Callback passed to the last startActivityForResultViaProxy().
     * startActivityViaProxy() sets it null.
     */
    private static ResultCallback pendingResultCallback;

    /**
     * We remember the result callback of the current startActivityForResult().
     * It receives the result in onActivityResult().
     */
    private ResultCallback activeResultCallback;

    /**
     * Set when dispatch() has handled a launch request.
     */
    private boolean launched = false;
    /**
     * While true, onResume() keeps this activity alive to wait for the launched activity.
     * Otherwise this activity is finished in onResume().
     */
    private boolean skipFinishOnResume = false;

    /**
     * This opens the provided <code>URL</code> with a VIEW intent via this proxy.
     *
     * @param iURL		URL to process.
     * @param context	Used for launching an activity.
     */
    public static void out(final String iURL, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(iURL));
        startActivityViaProxy(context, intent);
    }

    public static void startActivityForResultViaProxy(Context context, Intent intent, int requestCode, ResultCallback pendingResultCallback) {
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "startActivityForResult()");
        RalnevanProxyActivity.pendingResultCallback = pendingResultCallback;
        if ( context == null ) {
            context = ActivityStorage.getInstance().getContext();
        }
        Intent i = new Intent();
        i.putExtra("OriginalIntent", intent);
        i.putExtra("RequestCodeForResult", requestCode);
        i.setClassName(context.getPackageName(), RalnevanProxyActivity.class.getName());
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(i);
    }


    /**
     * Launch <code>Activity</code> whose intent is <code>iIntent</code>
     *
     * @param context	current <code>Context</code>
     * @param iIntent	<code>Intent</code> of the activity that will be launched
     */
    public static void startActivityViaProxy(Context context, Intent iIntent) {
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "startActivity()");
        pendingResultCallback = null; // This activity doesn't need the result.
        if ( context == null ) {
            context = ActivityStorage.getInstance().getContext();
        }
        Intent intent = new Intent();
        intent.putExtra("OriginalIntent", iIntent);
        intent.setClassName(context.getPackageName(), RalnevanProxyActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Launches the original intent given to the proxy methods,
     * or handles an intent received from an external app.
     */
    protected void dispatch(Intent intent) {
        Intent iIntent = intent.getParcelableExtra("OriginalIntent");
        if (iIntent != null) {
            // Call by the method startActivityViaProxy()
            Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "Starting Activity:" + iIntent);
            // The launched activity gets no URI permissions of this application.
            iIntent.setFlags(iIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            iIntent.setSelector(null);
            List<ResolveInfo> resolvers = getPackageManager().queryIntentActivities(iIntent, 0);
            /*
             * Activities of this application are not launched through the proxy.
            */
            if( resolvers!=null ) {
                List<PackageItemInfo> coms = new ArrayList<PackageItemInfo>();
                for( ResolveInfo info : resolvers ) {
                    if( info.activityInfo!=null )
                    {
                        coms.add(info.activityInfo);
                    }
                }
                String packageName = this.getPackageName();
                for( PackageItemInfo info : coms )
                {
                    if( info.packageName.equals(packageName))
                    {
                        Logger.error(RalnevanProxyActivity.class.getSimpleName()
                                , "Cannot launch internal Activity:"+info.packageName+"/"+info.name);

                        this.launched = true;
                        this.skipFinishOnResume = false;
                        return;
                    }
                }
            }
            this.launched = true;
            this.skipFinishOnResume = true;

            int requestCode = intent.getIntExtra("RequestCodeForResult", 0);
            try {
                if (requestCode == 0) {
                    // If caller doesn't take care of the activity result, call startActivity simply.
                    iIntent.putExtra(android.provider.Browser.EXTRA_APPLICATION_ID, this.getPackageName());
                    iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(iIntent);
                }   else {
                    // If caller wants the activity result, call startActivityForResult.
                    this.activeResultCallback = pendingResultCallback;

                    if (this.activeResultCallback != null) {
                        // This is a chance to do a job before launching the activity.
                        this.activeResultCallback.onPreLaunch(this);
                    }
                    this.startActivityForResult(iIntent, requestCode);
                }
            } catch (ActivityNotFoundException e) {
                Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "No available activity for" + iIntent);
                Toast.makeText(this
                        , Text.getText("端末に該当アプリが設置されていません。")
                        , Toast.LENGTH_SHORT).show();
                this.skipFinishOnResume = false;
            }
        } else {
            // Call by SDK scheme.
            Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "received a intent: from external app" + intent);

            //Retrieve url and action
            final String url = intent.getDataString();
            Uri iUri = Uri.parse(url);
            final String iAction = iUri.getPath();

            if (intent.hasExtra(KEY_FROM_NOTIFICATION)) {
                int iPNId = intent.getIntExtra(KEY_FROM_NOTIFICATION, 0);
                ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(iPNId);
            }

            // Boot the main app when this is the task root, otherwise forward the command.
            Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "isTaskRoot:" + this.isTaskRoot());
            if ( this.isTaskRoot() ) {
                PackageManager pacMan = this.getPackageManager();
                Intent appIntent = pacMan.getLaunchIntentForPackage(getPackageName());
                if ( intent.getData() != null ) {
                    if ( intent.getType() != null ) {
                        appIntent.setDataAndType(intent.getData(), intent.getType());
                    } else {
                        appIntent.setData(intent.getData());
                    }
                }
                appIntent.putExtras(intent);
                Logger.info(RalnevanProxyActivity.class.getSimpleName(), "booting main app: " + appIntent);
                this.startActivity(appIntent);
            } else {
                if ( iAction.equals(URL_COMMAND_SSO_RESPONSE)
                        || iAction.equals(URL_COMMAND_LOGIN_COMPLETE)
                        || iAction.equals(URL_BACK_FROM_AFF_APP_LAUNCH)) {
                    LocalBroadcastManager.getInstance(this.getApplicationContext())
                            .sendBroadcast(new Intent(RalnevanProxyActivity.getBroadcastAction()).putExtra(RalnevanProxyActivity.EXTRA_URL_COMMAND, url));
                }
            }

            this.skipFinishOnResume = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activeResultCallback != null) {
            this.activeResultCallback.onResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "onCreate()");
        super.onCreate(savedInstanceState);
        dispatch(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "onNewIntent()");
        dispatch(intent);
    }

    @Override
    public void onPause() {
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "onPause()");
        super.onPause();
        if ( this.skipFinishOnResume ) {
            this.skipFinishOnResume = false;
            Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "setting mWillSkipFinishOnNextResume false");
        }
    }

    @Override
    public void onResume() {
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "onResume()");
        super.onResume();
        if ( this.skipFinishOnResume ) {
            Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "I'm waiting you for come back...");
            return;
        }
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(),"I'm going down.");
        launched = false;
        if (this.isFinishing()) {
            Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "This activity is finishing now.");
            return;
        }
        Logger.debug(RalnevanProxyActivity.class.getSimpleName(), "This activity is not finishing now, We will kill this here.");
        finish();
    }

    public static String getBroadcastAction() {
        return RalnevanDashboardActivity.class.getCanonicalName() + ".Command";
    }

}
