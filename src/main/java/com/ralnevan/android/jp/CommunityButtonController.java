/*
 * Owns a single floating community button placed in a full-window RelativeLayout over an activity,
 * and asks the server whether to show the button's badge. create must be called before
 * getInstance, which otherwise throws. The button is sized once at construction from the screen's
 * shorter side; show re-attaches the same container to the given activity, detaching it from any
 * earlier parent first, and then calls loadBadge. loadBadge builds a request URL from the server
 * host, the session token and the package name, and the response handler shows or hides the badge.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

import jp.obtarel.android.http.HttpClient;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommunityButtonController {
    static String TAG = "CommunityButtonController";
    /**
     * Fraction of the shorter screen side used as the button's width and height.
     */
    private static double BUTTON_SIZE_RATIO = 0.11875;
    private static CommunityButtonController instance;
    private RelativeLayout container;
    CommunityButton button;
    private int buttonSize;
    private String packageName;

    public static CommunityButtonController getInstance() {
        if (CommunityButtonController.instance == null) {
            throw new RuntimeException();
        }
        return CommunityButtonController.instance;
    }

    /**
     * Each call builds a new button and container and replaces the shared instance.
     */
    public static CommunityButtonController create(final Activity activity) {
        CommunityButtonController.instance = new CommunityButtonController(activity);
        return instance;
    }

    public CommunityButtonController(final Activity activity) {
        this.packageName = activity.getPackageName();

        buttonSize = computeButtonSize(activity);
        button = new CommunityButton(activity);
        button.setButtonSize(buttonSize);
        button.setLayoutParams(new RelativeLayout.LayoutParams(
                buttonSize, buttonSize));

        container = new RelativeLayout(activity);
        container.addView(this.button);
    }

    private int computeButtonSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Example: a 720x1280 screen gives min 720, and 720 * 0.11875 = 85.5, truncated to 85
        // pixels.
        int min = width < height ? width : height;
        return (int) (min * BUTTON_SIZE_RATIO);
    }

    public void show(final Activity activity,
                     CommunityButton.Gravity gravity,
                     String iconUrl) {
        button.setVisibility(View.VISIBLE);
        button.setGravity(gravity);
        button.setTheme(gravity, iconUrl);

        // A view can have only one parent, so the container is removed from its current parent
        // before addContentView; without this, a second show, on the same or another activity,
        // would throw.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        activity.addContentView(container,
                                new RelativeLayout.LayoutParams(
                                        LayoutParams.FILL_PARENT,
                                        LayoutParams.FILL_PARENT));
        loadBadge();
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and the container stays attached for the
     * next show.
     */
    public void hide() {
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports the badge's visibility, not the button's; the INVISIBLE fallback applies only when
     * button is null.
     */
    public int getVisibility() {
        if (button != null) {
            return button.getBadgeVisibility();
        }
        return View.INVISIBLE;
    }

    public void loadBadge() {
        try {
            HttpClient client = new HttpClient();
            String host = ServerConfig.getInstance().getHost();
            String uid = SessionState.getInstance().getToken();

            // With a null or empty token no request is made and the badge is hidden.
            if (uid == null || uid.length() == 0) {
                this.button.hideBadge();
                return;
            }

            // The package name is URL-encoded as UTF-8; host and uid are inserted as given.
            String url = "https://" + host + "/_get_community_button_badge" +
                    "?uid=" + uid +
                    "&pkg=" + URLEncoder.encode(this.packageName, "UTF-8");

            client.setBaseUrl(url);
            Logger.debug(TAG, "loading url: " + url);

            HttpRequest request = new HttpRequest();

            String userAgent = "NativeSDK-"
                    + Platform.getInstance().getSdkVersion()
                    + " Android HttpClient";

            client.setUserAgent(userAgent);

            // The badge is changed inside this handler, not by loadBadge itself.
            client.execute(request, new ResponseHandler() {

                @Override
                public void onFailure(Throwable error, String content) {
                    // Failures are only logged; the badge keeps its previous state.
                    Logger.warn(TAG, "error" + error.toString());
                }

                @Override
                public void onSuccess(String response) {
                    Logger.debug(TAG, "response: " + response);

                    try {
                        JSONObject data = new JSONObject(response);
                        JSONObject result = data.getJSONObject("result");
                        // Expects a body shaped like {"result":{"badge":n}}; any positive n shows
                        // the badge, zero or negative hides it. A missing key or a body that is
                        // not JSON throws JSONException and leaves the badge unchanged.
                        int badge = result.getInt("badge");
                        if (badge > 0)
                        	button.showBadge();
                        else
                        	button.hideBadge();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (SDKException e) {
            // Setup errors are printed and no request is sent, leaving the badge as it was.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
