/*
 * WebView that can keep its own back-navigation list and always defers loadUrl through a Handler.
 * A public loadUrl call posts a LoadUrlTask, which calls superLoadUrl to reach the real
 * WebView.loadUrl. When DebugFlags is on, addHistory, canGoBack and goBack work on a private URL
 * list that M7WebViewClient fills as pages start and finish. When the flag is off they use the
 * WebView's own back stack. Construction can also set an initial zoom scale, and horizontal
 * scrolling is pinned to zero.
 */
package net.m777.town;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.DebugFlags;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * 履歴を独自に管理するWebView.
 */
public class M7WebView extends WebView {

    /**
     * Built with no looper argument, so it binds to the constructing thread and posted loads run
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Read once at construction. When false, addHistory records nothing and back navigation falls
     * through to WebView.
     */
    private final boolean historyEnabled = DebugFlags.isEnabled();
    /**
     * Oldest first, and the last entry is the current page. Every access synchronizes on the list
     * itself.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * M7WebViewClient.onPageFinished reads this flag, clears cache and history when it is set, and
     * then resets it.
     */
    boolean needsDeleteHistory;

    /**
     * コンストラクタ.
     * @param context context
     */
    public M7WebView(final Context context) {
        super(context);
        init(context, null, true);
    }

    /**
     * XMLからの生成用コンストラクタ.
     * @param context context
     * @param attrs xmlの属性群。
     *
     * initScale="true or false"
     * この属性を指定すると拡大縮小倍率が設定される。trueで設定。falseで未設定。
     * 指定しない場合は設定される。View#setInitialScale()を利用。
     */
    public M7WebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, true);
    }

    /**
     * 初期スケール許可を含めたコンストラクタを作成.
     *
     * @param context コンテキスト
     * @param initScale trueのとき初期スケールを設定する
     */
    public M7WebView(final Context context, final boolean initScale) {
        super(context);
        init(context, null, initScale);
    }

    /**
     * @param context コンテキスト
     * @param attrs attributesでinitScaleを指定するときにnullでないattrsが必要.
     * @param dfValue 初期値
     */
    private void init(final Context context,
            final AttributeSet attrs, final boolean dfValue) {
        // Without attrs the caller's default decides. With attrs the XML initScale attribute wins,
        // and it counts as true when absent.
        boolean initialScale = dfValue;
        if (attrs != null) {
            final TypedArray attributes =
                context.getTheme().obtainStyledAttributes(
                        attrs, R.styleable.M7WebView, 0, 0);
            try {
                initialScale = attributes.getBoolean(
                        R.styleable.M7WebView_initScale, true);
            } finally {
                // Runs in finally so the TypedArray is returned even if reading the attribute
                // throws.
                attributes.recycle();
            }
        }
        if (initialScale) {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final float scale;
            // Tablets scale by screen density. Phones scale the page to fit a 480-pixel width, so
            // a 1080-pixel-wide screen gives 2.25 and setInitialScale(225).
            if (AppLauncher.isTablet(context)) {
                scale = dm.density;
            } else {
                scale = dm.widthPixels / 480.0f;
            }
            setInitialScale((int) (100 * scale));
            // API19では密度のみから倍率を設定し直す
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // Replaces the value set just above, so on this API level phones also end up with
                // the density-based scale.
                setInitialScale((int) (100 * dm.density));
            }
        }
    }

    /**
     * 履歴の追加.
     * @param url url
     */
    public final void addHistory(final String url) {
        if (!historyEnabled) {
            return;
        }
        synchronized (history) {
            // A URL equal to the current last entry is skipped, so repeated reports of the same
            // page add only one entry.
            if (!history.isEmpty() && history.get(history.size() - 1).equals(url)) {
                return;
            }
            history.add(url);
            // ログ用メッセージ（出力はしない）
            new StringBuilder("M7WebView addHistory:").append(url).append(", history size:").append(history.size());
        }
    }

    @Override
    public boolean canGoBack() {
        if (!historyEnabled) {
            return super.canGoBack();
        }
        synchronized (history) {
            // Going back needs a previous entry besides the current page.
            return history.size() > 1;
        }
    }

    @Override
    public void goBack() {
        if (!historyEnabled) {
            super.goBack();
            return;
        }
        synchronized (history) {
            // With history [A, B, C], index is 1: B is loaded, C and then B are removed, leaving
            // [A]. B comes back once the client reports its page start.
            final int index = history.size() - 2;
            if (index < 0) {
                return;
            }
            final String url = history.get(index);
            WebLoader.load(this, url);
            // The higher index is removed first so that the lower index still points at the same
            // entry.
            history.remove(index + 1);
            history.remove(index);
            // ログ用メッセージ（出力はしない）
            new StringBuilder("M7WebView goBack:").append(url).append(", remove index:").append(index);
        }
    }

    @Override
    @JavascriptInterface
    public void loadUrl(final String url) {
        // Every load, including one made through the JavaScript bridge, is posted to the handler's
        // thread rather than run in the caller.
        handler.post(new LoadUrlTask(this, url));
    }

    /**
     * 横スクロールを無効化。
     */
    @Override
    public void onScrollChanged(final int l, final int t,
            final int oldl, final int oldt) {
        // Keeps the vertical offset t and forces x back to 0 on every scroll.
        scrollTo(0, t);
    }

    /**
     * 履歴削除対象かをセット.
     * @param needsDeleteHistory 履歴をクリアするかどうかのbool値
     */
    public void setNeedsDeleteHistory(final boolean needsDeleteHistory) {
        this.needsDeleteHistory = needsDeleteHistory;
    }

    /**
     * Calls WebView.loadUrl directly, skipping the posting override above so LoadUrlTask does not
     * post itself again.
     */
    void superLoadUrl(final String url) {
        super.loadUrl(url);
    }
}
