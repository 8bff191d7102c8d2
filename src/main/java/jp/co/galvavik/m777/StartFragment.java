/*
 * Drives the start screen's setup. onCreate checks storage permission, then initializes the
 * Ralnevan SDK once with sandbox or production credentials and registers a RalnevanLoginListener,
 * which calls StartActivity.startLoading once login and splash have completed. The stopped flag is
 * set in onStop and cleared in onResume, and it is shared with that listener so loading does not
 * start while the fragment is stopped. onResume re-registers the listener and rechecks login so
 * setup can continue. onActivityResult handles the permission, settings and exit request codes.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.android.Ralnevan;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.dialog.ExitDialog;
import jp.co.galvavik.m777.util.AppState;
import jp.co.galvavik.m777.util.RalnevanSdk;
import jp.co.galvavik.m777.util.PermissionHelper;

/**
 * Start screen fragment that sets up the Ralnevan SDK once storage permission is held, then hands
 * off to StartActivity.startLoading.
 */
public final class StartFragment extends Fragment {
    /**
     * Set only after Ralnevan.initialize and the RalnevanSdk calls; it blocks a second
     * initialization and lets onResume re-register the listener.
     */
    private boolean initialized = false;
    /**
     * Created once and reused, so every registration passes the same RalnevanLoginListener
     * together with its login and splash flags.
     */
    private Ralnevan.PlatformListener platformListener = null;

    /**
     * Read by RalnevanLoginListener from SDK callbacks to skip startLoading while the fragment is
     * stopped.
     */
    AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * On API 23+ without write-storage permission, stores a callback on StartActivity and requests
     * the permission instead of initializing; that callback later calls initRalnevan.
     */
    private void checkPermissionsAndInit() {
        //check permission
        //--maybe request permission
        //--else do init
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = getActivity();
            if (!PermissionHelper.hasWriteStoragePermission(context)) {
                ((StartActivity) getActivity()).permissionCallback = new StartPermissionGrantedCallback(this);
                // The callback is stored before the request so that a granted result can reach
                // initRalnevan.
                PermissionHelper.requestWriteStoragePermission(getActivity());
                return;
            }
        }

        // Reached below API 23, or when write-storage permission is already held.
        initRalnevan();
    }

    /**
     * Runs its setup at most once. Returning early when ignoreRalnevan is set leaves initialized
     * false, so onResume takes the startLoading path instead.
     */
    void initRalnevan() {
        if (!initialized) {
            final StartActivity act = (StartActivity) getActivity();

            if (AppState.getInstance().ignoreRalnevan) {
                return;
            }
            LabelSource config = act.getConfig();
            boolean useSandbox = false;
            Ralnevan.ServerMode serverMode;
            String clientId;
            String clientSecret;
            // Sandbox unless the flag is set or the host is the production one
            if (!DebugFlags.enabled) {
                // A null host counts as non-production, so the sandbox credentials are chosen.
                String host = HostSelectFragment.getHostAddress(getActivity());
                boolean useProductionHost = (host != null && host.startsWith("mb7.game.sp.obdelor.jp"));
                if (!useProductionHost) {
                    useSandbox = true;
                }
            }
            if (useSandbox) {
                serverMode = Ralnevan.ServerMode.SANDBOX;
                clientId = config.getSandboxClientId();
                clientSecret = config.getSandboxClientSecret();
            } else {
                serverMode = Ralnevan.ServerMode.PRODUCTION;
                clientId = config.getProductionClientId();
                clientSecret = config.getProductionClientSecret();
            }
            Ralnevan.initialize(Ralnevan.Region.JP,
                    serverMode,
                    clientId,
                    clientSecret,
                    config.getAppId(),
                    act,
                    true);
            RalnevanSdk.enableRalnevan();
            RalnevanSdk.onRalnevanCreate(act);
            initialized = true;

            // Registered before checkLoginStatus so the listener receives the login callbacks that
            // follow.
            registerPlatformListener();
            Ralnevan.checkLoginStatus();
        }
    }

    /**
     * Called from initRalnevan and from each onResume after initialization, always with the same
     * listener instance.
     */
    private void registerPlatformListener() {
        final StartActivity act = (StartActivity) getActivity();
        if (platformListener == null) {
            platformListener = new RalnevanLoginListener(this, act);
        }
        Ralnevan.addPlatformListener(getActivity(), platformListener);
    }

    private void exitApp() {
        // finishAndRemoveTask exists from API 21; older versions fall back to finish.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().finishAndRemoveTask();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        new StringBuilder().append("LoadingFragment#onActivityResult. request:").append(request).append(", result:").append(result);

        // Request 3000 with result 0 runs the permission check again, which either asks for the
        // permission once more or initializes; any other result shows an ExitDialog saying that
        // storage permission was not granted and the app will close.
        if (request == 3000) {
            if (result == 0) {
                checkPermissionsAndInit();
            } else {
                ExitDialog exitDialog = ExitDialog.create(this, "データアクセスエラー",
                        "[ 権限：ストレージ ] の許可が得られなかった為、アプリを終了します。");
                exitDialog.show(getActivity().getSupportFragmentManager(), "error_dialog");
            }
        }
        if (request == 11000) {
            if (result == 0) {
                // Opens the system settings page for this app's package, then finishes the
                // activity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                getActivity().finish();
            } else {
                exitApp();
            }
        }
        // Request 8001 exits whatever the result is.
        if (request == 8001) {
            exitApp();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // With the permission missing, setup is deferred to StartPermissionGrantedCallback rather
        // than run here.
        checkPermissionsAndInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        return inflater.inflate(R.layout.m777_start, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Cleared first so a listener callback triggered by checkLoginStatus below is allowed to
        // start loading.
        stopped.set(false);
        super.onResume();
        // With ignoreRalnevan set, the SDK is never initialized and loading starts directly on
        // every resume.
        if (AppState.getInstance().ignoreRalnevan) {
            StartActivity act = (StartActivity) getActivity();
            act.startLoading();
        } else {
            // Before initialization, for example while the permission request is pending, nothing
            // is registered here.
            if (initialized) {
                registerPlatformListener();
                Ralnevan.checkLoginStatus();
            }
        }
    }

    @Override
    public void onStop() {
        // Stops a login or splash completion from starting loading while the fragment is not
        // visible.
        stopped.set(true);
        super.onStop();
    }
}
