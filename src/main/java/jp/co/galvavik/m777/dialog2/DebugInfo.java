/*
 * A static debug overlay that tracks play counters and shows them in a semi-transparent dialog
 * opened by a horizontal fling. init stores the context, spec and game-count sources and builds
 * the shared GestureDetector. The first update call switches the overlay on and resets the
 * counters. Later update calls rebuild the text when the spec, the total game count or the In/Out
 * counts change, and add a line to the history every 500 or 5000 games. show builds the dialog
 * once: a two-page ViewPager with a scrolling text page and a page of buttons, plus a dot
 * indicator. currentPage, pendingPage, infoShown and swapped are shared with the listener classes
 * in this package.
 */
package jp.co.galvavik.m777.dialog2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.Checks;

public final class DebugInfo {
    public interface TouchListener {
    }

    /**
     * Set nowhere in this class; GestureListener only tests it for null.
     */
    static TouchListener touchListener;

    static ViewPager pager;

    static PageIndicator indicator;

    /**
     * Holds the two page roots. Index 0 is the text page and index 1 the button page.
     */
    static LinearLayout[] pageLayouts = new LinearLayout[2];

    /**
     * Only index 0 is ever created and read.
     */
    private static TextView[] pageTexts = new TextView[2];

    /**
     * True while the dialog is showing; refreshText does nothing while it is false.
     */
    static boolean infoShown;

    public static int currentPage = 0;

    /**
     * -1 means no page scroll is in progress; otherwise it holds the page the pager is moving
     * toward.
     */
    public static int pendingPage = -1;

    /**
     * Flipped by each long vertical fling.
     */
    static boolean swapped = false;

    static Context context;

    private static AlertDialog dialog;

    public static GestureDetector gestureDetector;

    /**
     * Becomes true on the first update call and is never set back. Until then addCount and show do
     * nothing.
     */
    private static boolean enabled;

    private static SpecManager state;

    private static GameCount gameCount;

    /**
     * -1 cannot match any spec value, so the first update always counts as a change.
     */
    private static int lastCount = -1;

    private static String statsText = "";

    private static String historyLog = "";

    /**
     * Appended to for each history line until its length reaches 100 * 1024 characters.
     */
    private static StringBuilder historyBuffer = new StringBuilder();

    private static boolean fastMode;

    private static int inCount = 0;

    private static int outCount = 0;

    private static int lastInCount = 0;

    private static int lastOutCount = 0;

    /**
     * Total game count when the counters were last reset; diffTotal is measured from it.
     */
    private static int startTotal = 0;

    private static int lastTotal = 0;

    private static int diffTotal = 0;

    /**
     * diffTotal at the last history append; the next append waits for another 500 or 5000 games
     * past it.
     */
    private static int lastDiff = 0;

    static final class PageIndicator extends View {
        int selected;

        private int pageCount = 2;

        public PageIndicator(Context context) {
            super(context);
        }

        @Override
        @SuppressLint("DrawAllocation")
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Rect r = canvas.getClipBounds();
            int w = r.width();
            int h = r.height();
            int interval = 29;
            // Centres the row of dots. Example: width 720 and 2 pages gives 360 - 29 / 2 = 346, so
            // the dots sit at x 346 and 375 with radius 5.
            int cb = w / 2 - (pageCount - 1) * interval / 2;
            int cy = h / 2;
            for (int i = 0; i < pageCount; i++) {
                // The selected page is drawn white and the others grey. PageChangeListener moves
                // selected while a swipe settles.
                if (i != selected) {
                    paint.setARGB(255, 136, 136, 136);
                } else {
                    paint.setARGB(255, 255, 255, 255);
                }
                canvas.drawCircle(cb + interval * i, cy, 5, paint);
            }
        }
    }

    private static final class DebugPagerAdapter extends PagerAdapter {
        private View[] pages;

        public DebugPagerAdapter(View[] pages) {
            this.pages = pages;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position,
                Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public final int getCount() {
            return pages.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each page view is also its own key object, so isViewFromObject compares the view
            // with the stored object.
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * Shows the dialog at once and then widens its window to full width. The returned Builder is
     * no longer needed for display.
     */
    static AlertDialog.Builder showTextDialog(Context ctx, String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        TextView tv = new TextView(ctx);
        tv.setText(text);
        ScrollView scrollView = wrapInScroll(ctx, tv, true);
        builder.setTitle(title);
        builder.setView(scrollView);
        builder.setPositiveButton("OK", null);
        builder.show().getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        return builder;
    }

    /**
     * With h true, the view scrolls both ways inside a padded HorizontalScrollView. Otherwise it
     * scrolls only vertically, with side padding.
     */
    private static ScrollView wrapInScroll(Context c, View v, boolean h) {
        ScrollView s = new ScrollView(c);
        s.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (h) {
            HorizontalScrollView h1 = new HorizontalScrollView(c);
            h1.setPadding(10, 10, 10, 10);
            h1.setScrollBarStyle(HorizontalScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
            h1.addView(v);
            s.addView(h1);
        } else {
            s.setPadding(10, 0, 10, 0);
            s.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
            s.addView(v);
        }
        return s;
    }

    static Toast showToast(Context ctx, String text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public static void addCount(int count) {
        if (!enabled) {
            return;
        }
        // Checks.check receives whether the count is within ±2999.
        Checks.check(null, (count >= -2999) && (count <= 2999));

        if (count == 0) {
            return;
        } else if (count > 0) {
            inCount += count;
        } else {
            // A payout is ignored while nothing has been counted as In. Example: addCount(-50)
            // with inCount 0 changes nothing; with inCount 100, outCount grows by 50.
            if (inCount == 0) {
                return;
            }
            outCount += -count;
        }
    }

    /**
     * The context must be an Activity, because GestureListener casts it to one. init must run
     * before update or show, since both read the stored sources.
     */
    public static void init(Context applicationContext, SpecManager specManager,
            GameCount gameCount) {
        context = applicationContext;
        state = specManager;
        DebugInfo.gameCount = gameCount;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void update() {
        if (!enabled) {
            enabled = true;
            // The history interval is fixed on the first update: 500 games in pachinko mode,
            // otherwise 5000.
            fastMode = DisplayMode.isPachinko();
            reset();
        }
        int count = state.getSpec();
        boolean update = false;
        if (lastCount != count) {
            lastCount = count;
            update = true;
        }
        // buildInfo is called after lastCount is updated, so the spec it formats is the new one.
        if (update) {
            buildInfo();
        }
        int total = gameCount.getTotalCount();
        if (lastTotal != total) {
            lastTotal = total;
            diffTotal = total - startTotal;
            update = true;
        }
        // 一定ゲーム数ごとに履歴へ追記する
        boolean appendHistory;
        // History is only added when the spec or total changed in this call. Example (not
        // pachinko): diffTotal 5200 and lastDiff 0 append one line and set lastDiff to 5200, so
        // the next line waits for 10200.
        if (update && diffTotal - lastDiff >= (fastMode ? 500 : 5000)) {
            lastDiff = diffTotal;
            appendHistory = true;
        } else {
            appendHistory = false;
        }
        if (lastInCount != inCount || lastOutCount != outCount) {
            update = true;
        }
        // The snapshots are taken before statsLine runs, so the history line shows the current In
        // and Out.
        lastInCount = inCount;
        lastOutCount = outCount;
        if (appendHistory) {
            // Once the buffer reaches the cap, new lines are dropped, but the display still
            // refreshes.
            if (historyBuffer.length() < 100 * 1024) {
                historyLog = historyBuffer.append(statsLine()).toString();
            }
            update = true;
        }
        if (update) {
            refreshText(false);
        }
    }

    public static void setInCount(int count) {
        inCount = count;
    }

    public static void show() {
        if (!enabled) {
            return;
        }
        // Set before refreshText, which would otherwise return without updating the text.
        infoShown = true;
        // The dialog and its pages are built once and reused by later show calls.
        if (dialog == null) {
            pager = new ViewPager(context);
            pager.setAdapter(new DebugPagerAdapter(pageLayouts));
            pager.addOnPageChangeListener(new PageChangeListener(pager));
            dialog = new TouchDialog(context);
            dialog.setTitle("Nana Debug Information");
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(pager, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 390));
            indicator = new PageIndicator(context);
            container.addView(indicator, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 30));
            dialog.setView(container);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DismissListener());
            // The pages must exist before refreshText, because refreshText writes into
            // pageTexts[0].
            buildPages();
            LayoutParams lp = dialog.getWindow().getAttributes();
            // Makes the dialog 80% opaque, so the game stays partly visible behind it.
            lp.alpha = 0.80f;
            lp.width = LayoutParams.FILL_PARENT;
            dialog.getWindow().setAttributes(lp);
            refreshText(false);
        }
        refreshText(false);
        dialog.show();
    }

    public static void setOutCount(int amount) {
        outCount = amount;
    }

    static void refreshText(boolean force) {
        if (!infoShown) {
            return;
        }
        int left;
        if (pendingPage != -1) {
            left = pendingPage;
        } else {
            left = currentPage;
        }
        // left and right span the current page and the page being scrolled to. Example: current 1
        // and pending 0 give the range 0 to 1, so page 0 is refreshed; current 1 with no pending
        // page gives only 1, so it is skipped.
        int right = Math.max(currentPage, left);
        left = Math.min(currentPage, left);
        for (int i = 0; i < 2; i++) {
            // Only page 0 has text. force ignores the visible range, as ResetClickListener needs
            // after a reset.
            if (((i >= left && i <= right) || force) && i == 0) {
                statsText = "\n"
                        + "[ 回転数 / In / Out : (Out/In) ]" + statsLine() + "\n"
                        + "履歴";
                pageTexts[i].setText(buildInfo() + statsText + historyLog);
            }
        }
    }

    static boolean clearInfoShown() {
        infoShown = false;
        // Always returns false, so it can be used directly as a listener result.
        return false;
    }

    static void reset() {
        historyBuffer.setLength(0);
        statsText = "";
        historyLog = "";
        // lastCount is not reset here, so the spec line is kept; the game baseline moves to the
        // current total.
        outCount = inCount = lastOutCount = lastInCount = 0;
        startTotal = gameCount.getTotalCount();
        lastTotal = diffTotal = lastDiff = 0;
    }

    private static String buildInfo() {
        // Shows the stored spec plus one, so a stored 0 prints as 1.
        int adapted = lastCount + 1;
        return versionCodeText()
                + '\n'
                + versionNameText()
                + '\n'
                + "ライブラリ ver : Nana 3.2.1\n"
                + "接続先 : "
                + AppLauncher.getHost()
                + '\n'
                + "台設定 : "
                + adapted
                + '\n';
    }

    /**
     * Returns an empty string if the package lookup fails. versionNameText does the same.
     */
    private static String versionCodeText() {
        String verInfo = "";
        PackageManager pm = context.getPackageManager();
        try {
            verInfo += "VersionCode : "
                    + pm.getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verInfo;
    }

    private static String versionNameText() {
        String verInfo = "";
        PackageManager pm = context.getPackageManager();
        try {
            verInfo += "VersionName : "
                    + pm.getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verInfo;
    }

    private static String statsLine() {
        StringBuilder sb = new StringBuilder();
        sb.append('\n');
        sb.append("[ ").append(diffTotal);
        sb.append(" / ");
        sb.append(lastInCount);
        sb.append(" / ").append(lastOutCount);
        sb.append(" : ");
        // Float division, so an In count of zero does not throw: String.format prints NaN or
        // Infinity. Example: In 1000 and Out 850 give 85.00, formatted in the default locale.
        sb.append(String.format("%.2f", Float.valueOf
                ((float) lastOutCount / (float) lastInCount * 100)
                ));
        sb.append(" ]");
        return sb.toString();
    }

    private static void buildPages() {
        for (int i = 0; i < 2; i++) {
            pageLayouts[i] = new LinearLayout(context);
            pageLayouts[i].setOrientation(LinearLayout.VERTICAL);
            View addView;
            // Page 0 holds the scrolling text. Page 1 holds the constants-dump button and the
            // reset button.
            if (i == 0) {
                pageTexts[0] = new TextView(context);
                addView = wrapInScroll(context, pageTexts[0], false);
            } else {
                Button btn = new Button(context);
                btn.setText("Nanaライブラリ定数");
                btn.setOnClickListener(new InfoClickListener());
                pageLayouts[i].addView(btn);
                btn = new Button(context);
                btn.setText("収支情報リセット");
                btn.setOnClickListener(new ResetClickListener());
                addView = btn;
            }
            pageLayouts[i].addView(addView);
        }
    }
}
