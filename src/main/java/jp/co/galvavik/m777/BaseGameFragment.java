/*
 * Hosts the main play screen as an abstract fragment: subclasses supply the game view, the
 * BonusController and the tutorial layouts, and this class builds the shared state, footer menu,
 * data panel and dialogs around them. onActivityCreated reads the launch extras, or the local save
 * data, into SaveData, GameCount, ItemManager and the other state objects, then hands them all to
 * a ParlorBaseAccessor that it publishes through GameParams. onStart creates the game once,
 * installs a RegularRequester as the activity's controller and wires the touch handlers. Footer
 * buttons and the Back/Menu keys go through handleFooterAction, where runOrDefer either runs the
 * chosen task at once (stopping auto play) or, during a slot round, parks it on pendingDialogs.
 * Sub-screens and dialogs report back through onActivityResult by request code, and most UI work
 * from other threads is posted to the static uiHandler.
 */
package jp.co.galvavik.m777;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ralnevan.android.Ralnevan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.galvavik.m777.client.GameStateHandler;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.ProgressDialogController;
import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.api.request.AppliCheckRequest;
import jp.co.galvavik.m777.api.request.CaseInfoRequest;
import jp.co.galvavik.m777.gadget.AutoPlayMessage;
import jp.co.galvavik.m777.gadget.CountViewHolder;
import jp.co.galvavik.m777.gadget.MarqueeTextView;
import jp.co.galvavik.m777.gadget.MenuNode;
import jp.co.galvavik.m777.gadget.MenuRegistry;
import jp.co.galvavik.m777.gadget.RemainingCountViewController;
import jp.co.galvavik.m777.gadget.SlotMessageState;
import jp.co.galvavik.m777.history.BonusHistoryFragment;
import jp.co.galvavik.m777.history.HistoryTabActivity;
import jp.co.galvavik.m777.history.SlumpData;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.item.ItemLampView;
import jp.co.galvavik.m777.item.ItemListActivity;
import jp.co.galvavik.m777.item.ItemListener;
import jp.co.galvavik.m777.item.ItemListScreenHolder;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.preference.OptionActivity;
import jp.co.galvavik.m777.preference.SettingsHolder;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeState;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.GameRunState;
import jp.co.galvavik.m777.state.NamedOption;
import jp.co.galvavik.m777.state.OptionList;
import jp.co.galvavik.m777.state.SaveData;
import jp.co.galvavik.m777.state.SoundPackState;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.state.StateController;
import jp.co.galvavik.m777.dialog2.DebugInfo;
import jp.co.galvavik.m777.dialog.CalcConfirmDialog;
import jp.co.galvavik.m777.dialog.DollarExchangeDialog;
import jp.co.galvavik.m777.dialog.InternalErrorDialog;
import jp.co.galvavik.m777.dialog.SimpleMessageDialog;
import jp.co.galvavik.m777.dialog.WebViewDialog;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.AppState;
import jp.co.galvavik.m777.util.BitmapLoader;
import jp.co.galvavik.m777.util.GameParams;
import jp.co.galvavik.m777.util.M777ImageView;
import jp.co.galvavik.m777.util.PackResources;
import jp.co.galvavik.m777.util.PowerGaugeView;
import jp.co.galvavik.m777.util.SaveDataStore;
import jp.co.galvavik.m777.util.TaskCallback;
import jp.co.galvavik.m777.util.TraceLog;

/** 遊戯用メインフラグメント */
public abstract class BaseGameFragment extends Fragment {

    /**
     * Created when the class loads, so it posts to the looper of the thread that first loaded the
     * class; every static helper and message method below posts through this one handler.
     */
    static Handler uiHandler = new Handler();
    /**
     * Shared counter read by isIdle; beginWait adds to it and showItemList sets it back to zero
     * before it decides what to open.
     */
    static AtomicInteger busyCount = new AtomicInteger(0);

    protected CountViewHolder gadgetLoader;
    /**
     * Built in onActivityCreated and filled with nearly every state object below, then published
     * through GameParams.setParlorAccessor so other code reaches this screen's state through it.
     */
    protected ParlorBaseAccessor	parlorAccessor;
    /**
     * Comes from the launch extras or from SaveDataStore; it is also handed to the accessor and to
     * the RegularRequester.
     */
    SaveData userState;
    /**
     * Taken from the ItemManager's bonusState right after the manager is built, so it is the same
     * object the manager uses.
     */
    CoinPack playerState;
    MarqueeTextView marqueeView;
    SettingsHolder optionManager;
    SpecManager machineSpec;
    private SlotMessageState autoModeHandler;
    ItemListScreenHolder itemStateController;
    ItemManager itemManager;
    /**
     * Created once by createGame on the first onStart that finds gameView empty; it also becomes
     * itemManager.checker and the accessor's historyFormatter.
     */
    BonusController gameScreen;
    PowerGaugeView powerGaugeView;
    /**
     * All six animations are built together on the first onStart; slideInRightAnim still being
     * null is the sign that none exist yet.
     */
    Animation slideInRightAnim;
    Animation slideOutRightAnim;
    Animation slideInLeftAnim;
    Animation slideOutLeftAnim;
    Animation panelArrowLeftAnim;
    Animation panelArrowRightAnim;
    /**
     * True until the first onResume, which shows the welcome dialog once and clears it; every
     * later resume sends the check requests instead.
     */
    private boolean welcomeShown = true;
    /**
     * Its state being ROUND while in slot mode is what makes runOrDefer park tasks instead of
     * running them.
     */
    private final StateController gameStateTracker = new StateController();
    /**
     * Its listener is set to a GameStateListener in onActivityCreated, and the AUTO menu entry
     * toggles its mode.
     */
    public final AutoModeState autoMode = new AutoModeState();
    /**
     * Replaced wholesale by SaveDataStore.loadGameCount in local-data mode, so anything holding
     * the old instance must be given it after onActivityCreated, as the accessor and requester
     * are.
     */
    private GameCount gameCount = new GameCount();

    /** リール停止後に実行する処理 */
    public Stack<TaskCallback> pendingDialogs = new Stack<>();
    /**
     * Read from the launch extras; in debuggable builds HostSelectFragment may also switch it on,
     * which makes the ITEM entry open the skill-item list.
     */
    private boolean skillItemEnabled = false;
    /**
     * While zero, onActivityCreated attaches a global layout listener to the header panel;
     * itemStateLayoutState does the same for the item-state and menu panel.
     */
    protected int headerLayoutState = 0;
    protected int itemStateLayoutState = 0;
    /**
     * Cleared before most actions that open a dialog or send a request, and set back to true on
     * several cancel or close paths in onActivityResult and requestUseItem.
     */
    public boolean pendingRequest = false;
    private final int noneValue = - 1;
    private final int offValue = 0;
    private final int onValue = 1;
    int retryCount = 0;
    private final long animDuration = 300L;
    boolean dialogShown = false;
    private ObjectAnimator pushAnimator = null;
    private ObjectAnimator spinAnimator = null;
    private ObjectAnimator flashAnimator = null;
    /**
     * Incremented by showItemList each time the skill-item web list is opened.
     */
    public int screenStatus = 0;

    // static --------------------------------------------------------------------------------------

    static boolean isIdle() {
        // Idle only when the counter is exactly zero; one pending beginWait makes this false.
        return BaseGameFragment.busyCount.get() == 0;
    }

    static void beginWaitDefault() {
        // Same as beginWait with the delayed reset posted.
        BaseGameFragment.beginWait(true);
    }

    static void beginWait(boolean reset) {
        // Each call adds one; with reset true a CounterResetRunnable is also posted to run 250 ms
        // later. For example, two calls in a row leave the count at 2 and isIdle false until
        // something brings it back to zero.
        BaseGameFragment.busyCount.incrementAndGet();
        if (reset) {
            BaseGameFragment.uiHandler.postDelayed(new CounterResetRunnable(), 250L);
        }
    }

    static void showItemList(BaseGameFragment fragment, boolean skillItem) {
        // Forced to zero first so that the single beginWait below leaves the counter at exactly
        // one, whatever it held before.
        BaseGameFragment.busyCount.set(0);
        if (! fragment.itemManager.items.isEmpty()) {
            BaseGameFragment.beginWait(true);
            ItemManager manager = fragment.itemManager;
            // The list is pruned under its own lock, and removal goes through the iterator so that
            // removing during the walk does not throw ConcurrentModificationException.
            synchronized (manager.items) {
                Iterator<ItemData2> iterator = manager.items.iterator();
                while (iterator.hasNext()) {
                    ItemData2 item = iterator.next();
                    // 所持数がなく使用中でもないアイテムは一覧から外す
                    if (item.mItemNumber <= 0 && ! item.mUsing) {
                        iterator.remove();
                    }
                }
            }
            // Usable flags are refreshed after pruning, so getUsableItemIds below reads them
            // against the remaining items only.
            fragment.itemManager.refreshUsable();
            if (skillItem) {
                fragment.screenStatus++;
                String host = AppLauncher.getHost();
                String baseUrl = AppLauncher.getScheme() + "://" + host;
                String query = "?item_ids=" + fragment.getUsableItemIds();
                WebViewDialog dialog = WebViewDialog.createWithUrl(baseUrl + "/_skill_item_list" + query);
                dialog.showIn(fragment.getActivity().getSupportFragmentManager());
                return;
            }
            // Regular path: the list activity (a subclass may swap it through getItemListClass)
            // gets the pruned list as the serializable extra "items", and its result arrives in
            // onActivityResult under request code 100.
            Intent intent = new Intent(fragment.getActivity(), fragment.getItemListClass());
            intent.putExtra("items", (ArrayList) fragment.itemManager.items);
            fragment.startActivityForResult(intent, 100);
            return;
        }
        // With no items nothing is opened and the counter stays at zero; NoItemDialogRunnable is
        // posted instead.
        BaseGameFragment.uiHandler.post(new NoItemDialogRunnable(fragment));
    }

    static void openOrNotify(BaseGameFragment fragment) {
        // While the game is running the ad dialog goes through runOrDefer, so auto play stops or
        // the dialog waits for the reels; otherwise it is posted straight to the handler.
        if (GameRunState.getInstance().isRunning()) {
            fragment.runOrDefer(new ShowAdDialogCallback(fragment));
            return;
        }
        BaseGameFragment.uiHandler.post(new ShowAdDialogDirectRunnable(fragment));
    }

    protected static boolean canSkipIntro() {
        // Fixed answer: the intro can always be skipped.
        return true;
    }

    protected static DialogInterface.OnDismissListener getDismissListener() {
        // Fixed answer: no dismiss listener is supplied.
        return null;
    }

    // abstract -------------------------------------------------------------------------------------

    public abstract BonusController createGame();

    /**
     * The returned view is inserted at index 0 of gameView in onStart, only while gameView is
     * still empty, right before createGame is called.
     */
    public abstract View createGameView();

    /**
     * Callers cast the result to ArrayList<Integer> for the tutorial intent, so an implementation
     * must return an ArrayList or the cast throws ClassCastException.
     */
    public abstract List<Integer> getTutorialLayouts();

    public abstract void updateScreen();

    /**
     * The default refresh hooks only log their caller through TraceLog; subclasses override them
     * to redraw.
     */
    public void refreshDisplay() {
        TraceLog.logCallerMethod();
    }

    public void refreshPanel() {
        TraceLog.logCallerMethod();
    }

    public void refreshMenu() {
        TraceLog.logCallerMethod();
    }

    /**
     * Sent to HistoryTabActivity under "bonus_history_fragment" so it knows which history fragment
     * to show.
     */
    public Class<? extends BonusHistoryFragment> getHistoryFragmentClass() {
        return BonusHistoryFragment.class;
    }

    /**
     * Activity class started by showItemList for the regular item list.
     */
    public Class<? extends ItemListActivity> getItemListClass() {
        return ItemListActivity.class;
    }

    /**
     * Installed as itemManager.listener during the first onStart; the default leaves that listener
     * null.
     */
    public ItemListener getItemSpec() {
        return null;
    }

    /**
     * Two entries in a fixed order, index 0 "OFF" with false and index 1 "ON" with true;
     * onActivityCreated wraps them in an OptionList as optionManager.bonusState, whose names then
     * fill the option screen's bonus-cut choices.
     */
    public List<? extends NamedOption> createOnOffOptions() {
        List list = new ArrayList<>();
        list.add(new NamedOption("OFF", false));
        list.add(new NamedOption("ON", true));
        return list;
    }

    // public --------------------------------------------------------------------------------------

    public final void runItemAction(final int itemId, final long timestamp) {
        // Hands the call to DelayedCallRunnable on uiHandler, so it may be called from any thread;
        // the item id and timestamp pass through unchanged.
        BaseGameFragment.uiHandler.post(new DelayedCallRunnable(this, itemId, timestamp));
    }

    public final void postMessage(final String message) {
        // Posted rather than applied so network and timer threads can set the info text;
        // runOrDefer and the reel-stop warning both use it.
        BaseGameFragment.uiHandler.post(new SetInfoTextRunnable(this, message));
    }

    public void postMessageLater(final String message) {
        // Same posting pattern, but the text goes through SetMarqueeTextRunnable.
        BaseGameFragment.uiHandler.post(new SetMarqueeTextRunnable(this, message));
    }

    public void showMessage(final String message) {
        // Overridable entry point; the default just forwards to the final postMessage.
        postMessage(message);
    }

    public final void handleFooterAction(MenuNode menu) {
	    // Dispatch is on menu.act; an act with no branch here does nothing, and PUSH never reaches
	    // this method because its button gets no click listener.
	    String menuEvent = menu.act;
	    if ("NODE".equals(menuEvent)) {
            // NODE, ITEM/SKILL_ITEM and APP_JUMP go through runOrDefer: during a slot round they
            // wait for the reels, otherwise auto play is stopped and they run now.
            runOrDefer(new ShowMenuTask(this, menu));
        } else if ("ITEM".equals(menuEvent) || "SKILL_ITEM".equals(menuEvent)) {
            // True when the entry is SKILL_ITEM or skill items are enabled; an ITEM entry with
            // skillItemEnabled false gives false and the regular item list, while SKILL_ITEM
            // always gives true.
            boolean flag = ! "SKILL_ITEM".equals(menu.act) && ! skillItemEnabled ? false : true;
            runOrDefer(new LoadDataTask(this, flag));
        } else if ("JUMP".equals(menuEvent)) {
            // JUMP opens FaqActivity on the node's url; plain startActivity skips this class's
            // startActivityForResult override, so finishOnPause is cleared by hand just after, as
            // that override would do.
            Intent intent = new Intent(getActivity(), FaqActivity.class);
            intent.putExtra("url", menu.url);
            startActivity(intent);
            ((M777Activity) getActivity()).finishOnPause = false;
        } else if ("APP_JUMP".equals(menuEvent)) {
            runOrDefer(new ShowAlertTask(this, menu));
        } else if ("OPTION".equals(menuEvent)) {
            // OPTION and DATA use request codes 101 and 102, the same codes the options menu uses;
            // a 101 result reloads the settings.
            startActivityForResult(buildOptionIntent(), 101);
        } else if ("DATA".equals(menuEvent)) {
            startActivityForResult(buildHistoryIntent(gameCount), 102);

        } else if ("HOWTOPLAY".equals(menuEvent)) {
            // HOWTOPLAY passes the subclass's tutorial layouts under "layouts" and waits on
            // request code 103.
            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            ArrayList<Integer> layouts = (ArrayList<Integer>) getTutorialLayouts();
            intent.putIntegerArrayListExtra("layouts", layouts);
            startActivityForResult(intent, 103);
        } else if ("REST".equals(menuEvent)) {
            // REST and CHECKOUT are not deferred: pendingRequest is cleared and ReloadRunnable or
            // RefreshRunnable is posted at once.
            pendingRequest = false;
            uiHandler.post(new ReloadRunnable(this));
        } else if ("CHECKOUT".equals(menuEvent)) {
            pendingRequest = false;
            uiHandler.post(new RefreshRunnable(this));
        } else if ("MBGA".equals(menuEvent)) {
            // MBGA acts only while the game is running and ignoreRalnevan is false; in any other
            // state the tap is dropped.
            if (GameRunState.getInstance().isRunning() && ! AppState.getInstance().ignoreRalnevan) {
                ((M777Activity) getActivity()).finishOnPause = false;
                uiHandler.post(new ShowCommunityRunnable(this));
            }
        } else if ("AUTO".equals(menuEvent)) {
            // Toggle: a running auto mode becomes STOP; otherwise ITEM_AUTO when an auto item is
            // held, else NORMAL_AUTO. The message handler (SlotMessageState or AutoPlayMessage) is
            // then told to extend its auto-play message.
            autoMode.setMode(autoMode.isAuto() ? AutoMode.STOP : itemManager.hasAutoItem() ? AutoMode.ITEM_AUTO : AutoMode.NORMAL_AUTO);
            autoModeHandler.extendAutoPlayMessage();
        }
    }

    public boolean isAutoSupported() {
	    // Default answers for subclasses: no auto play support, network enabled.
	    return false;
    }

    public boolean isNetworkEnabled() {
	    return true;
    }

    // lifecycle ------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Volume keys adjust the music stream while this screen is shown.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display metrics are only needed for the spacer height below.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        M777ImageView.setBitmapResource((ImageView) getView().findViewById(R.id.info_bg), "date_metal_bg01");
        ViewFlipper viewFlipper = (ViewFlipper) getView().findViewById(R.id.number_panel_view_flipper);
        // The flipper is rebuilt from scratch each time: the two info panels, then a blank spacer
        // whose height is the first panel's height scaled by densityDpi / 160.
        viewFlipper.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view1 = layoutInflater.inflate(R.layout.m777_info_all, null);
        View view3 = layoutInflater.inflate(R.layout.m777_info_all_my, null);
        viewFlipper.addView(view1);
        viewFlipper.addView(view3);
        View view4 = new View(getActivity());
        view4.setLayoutParams(new ViewGroup.LayoutParams(-1, view1.getHeight() * displayMetrics.densityDpi / 160));
        viewFlipper.addView(view4);
        // Only while the state is still 0; the listener is given both the panel and its observer.
        if (this.headerLayoutState == 0) {
            final View headerView = getView().findViewById(R.id.headerDataPanelFrameLayout);
            final ViewTreeObserver vto = headerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new HeaderLayoutListener(this, headerView, vto));
        }
        if (this.itemStateLayoutState == 0) {
            final View itemStateAndMenuLayout = getView().findViewById(R.id.itemStateAndMenuLayoutTop);
            ViewTreeObserver vto = itemStateAndMenuLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new FooterLayoutListener(this, itemStateAndMenuLayout, vto));
        }
        // Created here, but attached to the layout in onStart and detached in onStop.
        this.marqueeView = new MarqueeTextView(getActivity());
        this.powerGaugeView = (PowerGaugeView) getActivity().findViewById(R.id.m777_power_gage_view);
        this.powerGaugeView.setTouchAppearMode(false);
        // The gauge is taken out of footerLayout here; onResume adds it back at index 0 when it is
        // missing.
        if (hasFooterView()) {
            ((FrameLayout) getView().findViewById(R.id.footerLayout)).removeView(this.powerGaugeView);
        }
        // The accessor exists before the state objects do; its fields are filled at the end of
        // this method.
        this.parlorAccessor = new ParlorBaseAccessor(this);
        optionManager = new SettingsHolder(getActivity());
        optionManager.bonusState = new OptionList(createOnOffOptions());
        gadgetLoader = new CountViewHolder(getActivity());
        GameRunState.getInstance();
        // GameRunState's singleton is obtained and prepare is called before any state is read from
        // the extras.
        GameRunState.prepare();
        Bundle bundle;
        // On recreation the bundle is the "intent" bundle that onSaveInstanceState stored, that is
        // the original launch extras; on first creation it is the activity's intent extras. Either
        // can be null.
        if (paramBundle != null) {
            bundle = paramBundle.getBundle("intent");
        } else {
            bundle = getActivity().getIntent().getExtras();
        }
        if (bundle != null) {
            // When the local-data flag is false the counts come from the extras and the slump
            // graph is parsed from its string; when true the whole GameCount is loaded from
            // SaveDataStore. With no bundle the default GameCount is kept.
            if (! bundle.getBoolean("intent_val_name_flag_local_data", false)) {
                SlumpData slumpData = new SlumpData();
                gameCount.setSlumpData(slumpData);
                slumpData.loadGraphPoints(bundle.getString("intent_val_name_slump_data"));
                gameCount.setMyTotalCount(bundle.getInt("intent_val_name_case_rotate", 0));
                gameCount.setMyBigBonusCount(bundle.getInt("intent_val_name_user_case_bonus", 0));
                gameCount.setMyRegularBonusCount(bundle.getInt("intent_val_name_user_case_bonusc", 0));
                gameCount.setMyAssistTimeCount(bundle.getInt("intent_val_name_user_case_at", 0));
                gameCount.setChainCount(bundle.getInt("intent_val_name_case_chain", 0));
                gameCount.setMyPachinkoBonusCount(bundle.getInt("intent_val_name_user_pachinko_bonus", 0));
                gameCount.setMyKakuhenBonusCount(bundle.getInt("intent_val_name_user_kakuhen_bonus", 0));
            } else {
                gameCount = SaveDataStore.loadGameCount(getActivity());
            }
        }
        // The same flag decides SaveData; in local mode a save taken mid-round has its ball count
        // reset to the value locked at round start, mRoundLockBall.
        SaveData save = new SaveData();
        if (bundle != null) {
            if (!bundle.getBoolean("intent_val_name_flag_local_data", false)) {
                save.mMuid = bundle.getString("m777_ralnevan_user_id");
                save.mIsTutorial = bundle.getBoolean("intent_val_name_tutorial", false);
                save.mChapter = bundle.getInt("intent_val_name_tutorial_chapter", 0);
                save.mIsNewbie = bundle.getBoolean("intent_val_name_newbie", false);
                save.mAppSpec = bundle.getInt("intent_val_name_app", 0);
                save.mDollar = bundle.getLong("intent_val_name_moba_dollar", 0L);
                save.mTotalPurchaseCoin = bundle.getInt("intent_val_name_user_case_medal", 0);
                save.setBall(bundle.getInt("intent_val_name_medal", 0));
            } else {
                save = SaveDataStore.loadUserState(getActivity());
                if (save.mInRound) {
                    save.mBall = save.mRoundLockBall;
                }
            }
            // The sound pack is read in both modes; Bundle.getSerializable gives null when the key
            // is absent.
            save.mSoundPackState = (SoundPackState) bundle.getSerializable("intent_val_name_soundpack");
        }
        userState = save;
        // From here on the bundle is never null, so the spec, item and server-time reads fall back
        // to their defaults (false, 0, null) when no extras arrived.
        if (bundle == null) {
            bundle = new Bundle();
        }
        skillItemEnabled = bundle.getBoolean("intent_val_name_mobatoy_skill_item");
        if (AppLauncher.isDebuggable() && ! skillItemEnabled) {
            // Only consulted in debuggable builds and only when the extra did not already enable
            // skill items.
            skillItemEnabled = HostSelectFragment.isMsItemEnabled(getActivity());
        }
        // Spec id 0 is used when the extra is absent.
        machineSpec = new SpecManager(bundle.getInt("intent_val_name_spec", 0));
        ItemLampView lampView = new ItemLampView((LinearLayout) getView().findViewById(R.id.itemStateView));
        itemStateController = new ItemListScreenHolder(lampView, machineSpec, optionManager, autoMode);
        ArrayList itemDescriptors = (ArrayList) bundle.getSerializable("intent_val_name_item_param_array");
        // An absent descriptor list becomes an empty one, so ItemManager always receives a list.
        if (itemDescriptors == null) {
            itemDescriptors = new ArrayList();
        }
        long serverTime = bundle.getLong("intent_val_name_server_time", 0L);
        // The manager gets a Handler on the activity's main looper, so whatever it posts runs on
        // the UI thread.
        itemManager = new ItemManager(itemDescriptors, serverTime, itemStateController, new Handler(getActivity().getMainLooper()));
        itemManager.skipChecker = null;
        playerState = itemManager.bonusState;
        // The item manager is registered with AppLauncher only when the activity's manager is a
        // GameStateHandler.
        if (((StartActivity) getActivity()).getManager() instanceof GameStateHandler) {
            AppLauncher.setCurrentItem(itemManager);
        }
        gameStateTracker.game = this;
        // Pachinko mode gets an AutoPlayMessage and every other mode a SlotMessageState; both
        // share the tracker, autoMode and itemManager.
        autoModeHandler = DisplayMode.isPachinko() ? new AutoPlayMessage(gameStateTracker, autoMode, itemManager) : new SlotMessageState(gameStateTracker, autoMode, itemManager);
        autoMode.listener = new GameStateListener(this);
        parlorAccessor.userState = userState;
        parlorAccessor.gameCount = gameCount;
        parlorAccessor.autoMode = autoMode;
        parlorAccessor.itemManager = itemManager;
        parlorAccessor.pushPreference = optionManager;
        parlorAccessor.playState = gameStateTracker;
        parlorAccessor.spec = machineSpec;
        parlorAccessor.gameFlow = autoModeHandler;
        parlorAccessor.statusDisplay = gadgetLoader;
        parlorAccessor.powerGauge = powerGaugeView;
        parlorAccessor.remainingCountView = new RemainingCountViewController((LinearLayout) getView().findViewById(R.id.remainingCountLayout));
        // GameParams receives the accessor only after every field above is set; requester and
        // historyFormatter are added later, in onStart.
        GameParams.setParlorAccessor(parlorAccessor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Item list result: pendingRequest becomes true exactly when resultCode is 0. Code 101
        // uses the item locally with a time of now plus 86400; code 100 sends the use to the
        // server through requestUseItem.
        if (requestCode == 100) {
            this.pendingRequest = resultCode == 0;
            if (resultCode == 101) {
                int itemId = data.getIntExtra("intent_retval_name_use_item_id", 0);
                this.itemManager.useItem(itemId, System.currentTimeMillis() + 86400L, 0L);
            } else if (resultCode == 100) {
                int itemId = data.getIntExtra("intent_retval_name_use_item_id", 0);
                requestUseItem(itemId, 0L);
            }
        } else if (requestCode == 101) {
            // The options screen returned; settings are reloaded whatever its result code.
            this.optionManager.loadSettings();
        } else if (requestCode == 105) {
            // With a "mobadollar" extra the value is stored, pendingRequest cleared, a progress
            // dialog started and a fresh DTO fetched through the requester; without it, null data
            // included, only pendingRequest is set.
            if (data != null && data.hasExtra("mobadollar")) {
                long dollar = data.getLongExtra("mobadollar", 0L);
                this.userState.mDollar = (int) dollar;
                this.pendingRequest = false;
                ProgressDialogController progressDialogController = new ProgressDialogController(this.getActivity());
                progressDialogController.onStart();
                ((StartActivity) this.getActivity()).controller.fetchDto(new RegularDtoCallback(this, progressDialogController));
            } else {
                this.pendingRequest = true;
            }
        }
        // Dialog result codes are 0 for yes, 1 for no and 2 for cancel; the checks below are
        // separate ifs on the request code, so each code reaches exactly one block.
        boolean yesPressed = resultCode == 0;
        boolean cancelPressed = resultCode == 2;
        boolean noPressed = resultCode == 1;
        final Activity activity = this.getActivity();
        // Yes on the welcome dialog, code 1010, releases pendingRequest.
        if (requestCode == 1010 && yesPressed) {
            this.pendingRequest = true;
        }
        // 1040: yes turns on auto-buy and refreshes, no only refreshes, cancel refreshes with
        // false and stops auto play if it was running.
        if (requestCode == 1040) {
            if (yesPressed) {
                this.optionManager.setAutoBuy(true);
                ((StartActivity) this.getActivity()).controller.refresh();
            }
            if (noPressed) {
                ((StartActivity) this.getActivity()).controller.refresh();
            }
            if (cancelPressed) {
                ((StartActivity) this.getActivity()).controller.refresh(false);
                if (this.autoMode.isAuto()) {
                    this.autoMode.setMode(AutoMode.STOP);
                }
            }
        }
        // 1041 is the code showMobaDollarDialog checks for: yes saves through the controller with
        // a PreferenceSaveCallback, no opens the calculation confirmation dialog.
        if (requestCode == 1041) {
            if (yesPressed) {
                Handler handler = new Handler();
                ((StartActivity) this.getActivity()).controller.saveSettings(new PreferenceSaveCallback(this, handler));
            }
            if (noPressed) {
                CalcConfirmDialog.newInstance(this, true).show(this.getActivity().getSupportFragmentManager(), "dialog");
            }
        }
        // 1070: yes loads settings through the controller; cancel sets pendingRequest.
        if (requestCode == 1070) {
            if (yesPressed) {
                Handler handler = new Handler();
                ((StartActivity) this.getActivity()).controller.loadSettings(new PreferenceLoadCallback(this, handler));
            }
            if (cancelPressed) {
                this.pendingRequest = true;
            }
        }
        // 1071: yes requests slump data with errors going to ErrorMessageCallback; cancel reopens
        // the dollar dialog when the extras carry fromShort true, and otherwise sets
        // pendingRequest.
        if (requestCode == 1071) {
            if (yesPressed) {
                AppLauncher.requestSlumpData(this.getActivity(), ((StartActivity) this.getActivity()).controller, new ErrorMessageCallback(this));
            }
            if (cancelPressed) {
                if (data.getExtras().getBoolean("fromShort", false)) {
                    this.showMobaDollarDialog();
                } else {
                    this.pendingRequest = true;
                }
            }
        }
        if (requestCode == 1080) {
            // 1080: launchType stays -1 unless yes gives 1 or cancel gives 3; it then launches the
            // Ralnevan app when installed, or the store intent when not, and finishes the
            // activity. No goes to the hall instead.
            int launchType = - 1;
            if (yesPressed) {
                launchType = 1;
            }
            if (cancelPressed) {
                launchType = 3;
            }
            if (launchType != - 1) {
                Intent intent = AppLauncher.hasRalnevanApp(activity) ? AppLauncher.buildLaunchIntent(launchType, "", activity) : AppLauncher.createStoreIntent();
                activity.startActivity(intent);
                activity.finish();
            }
            if (noPressed) {
                AppLauncher.launchHall(activity);
            }
        }
        if (requestCode == 1081) {
            // 1081: yes launches the app with type 2 and the url from the extras, also copied as
            // result_url, or the store when the app is absent; cancel shows the logout dialog; no
            // goes to the hall.
            if (yesPressed) {
                Intent intent = null;
                if (AppLauncher.hasRalnevanApp(activity)) {
                    String url = data.getExtras().getString("url");
                    intent = AppLauncher.buildLaunchIntent(2, url, activity);
                    intent.putExtra("result_url", url);
                } else {
                    intent = AppLauncher.createStoreIntent();
                }
                activity.startActivity(intent);
                activity.finish();
            }
            if (cancelPressed) {
                Ralnevan.showLogoutDialog(new LogoutListener(this, activity, data));
            }
            if (noPressed) {
                AppLauncher.launchHall(activity);
            }
        }
        // 1082: yes asks the controller to launch a scheme, with a callback that keeps the result
        // data and activity.
        if (requestCode == 1082 && yesPressed) {
            Handler handler = new Handler();
            ((StartActivity) this.getActivity()).controller.launchScheme(new SchemeLaunchCallback(this, handler, data, activity));
        }
        // On every result a daemon Timer, which cannot keep the process alive, runs NoopTimerTask
        // 100 ms later.
        new Timer(true).schedule(new NoopTimerTask(this), 100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug flags are set up here, before onStart reads DebugFlags.isDebug.
        DebugFlags.init();
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view id looked up in this class comes from this layout or from views this class
        // adds to it.
        return inflater.inflate(R.layout.m777main, container, false);
    }

    @Override
    public void onDestroy() {
        // Pending what-0 messages and the gauge's update task are removed from its handler, and
        // the handler is dropped, before the fragment is destroyed.
        PowerGaugeView powerGaugeView = this.powerGaugeView;
        powerGaugeView.handler.removeMessages(0);
        powerGaugeView.handler.removeCallbacks(powerGaugeView.updateTask);
        powerGaugeView.handler = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Mirrors the footer actions with the same request codes 101, 102 and 103; the FAQ item
        // opens with no url. Every item, matched or not, is reported handled by returning true.
        if (item.getItemId() == R.id.menu_option) {
            startActivityForResult(this.buildOptionIntent(), 101);

            return true;
        }
        if (item.getItemId() == R.id.menu_data) {
            startActivityForResult(this.buildHistoryIntent(this.gameCount), 102);

            return true;
        }
        if (item.getItemId() == R.id.menu_play) {
            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            ArrayList<Integer> layouts = (ArrayList<Integer>) getTutorialLayouts();
			intent.putIntegerArrayListExtra("layouts", layouts);
            startActivityForResult(intent, 103);

            return true;
        }
        if (item.getItemId() == R.id.menu_rest) {
            this.pendingRequest = false;
            uiHandler.post(new ReloadRunnable(this));

            return true;
        }
        if (item.getItemId() == R.id.menu_end) {
            this.pendingRequest = false;
            uiHandler.post(new RefreshRunnable(this));

            return true;
        }
        if (item.getItemId() == R.id.menu_faq) {
            startActivity(new Intent(getActivity(), FaqActivity.class));
            ((M777Activity) getActivity()).finishOnPause = false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause detaches the gauge and onResume reattaches it; the hasFooterView check keeps
        // either side from acting twice.
        if (hasFooterView()) {
            ((FrameLayout) getView().findViewById(R.id.footerLayout)).removeView(this.powerGaugeView);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu paramMenu) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // First resume only: shows the welcome dialog built from the intent's title and message.
        if (this.welcomeShown) {
            this.welcomeShown = false;
            String welcomeMessage = getActivity().getIntent().getStringExtra("intent_val_name_welcome_message");
            GameParams.setModelName(getResources().getString(R.string.app_name));
            String welcomeDialogTitle = getActivity().getIntent().getStringExtra("intent_val_name_welcome_dialog_title");
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SimpleMessageDialog dialog = SimpleMessageDialog.create(this, welcomeDialogTitle, welcomeMessage);
            // A listener is registered only when none exists for code 1010, so recreating the
            // dialog does not stack listeners.
            boolean hasCallback = SimpleMessageDialog.hasCallback(1010);
            if (! hasCallback) {
                dialog.registerCallback(new DialogButtonListener(this));
            }
            dialog.show(fragmentManager, "dialog");
        } else {
            // Later resumes queue an AppliCheckRequest with the current API version and a
            // CaseInfoRequest with a progress dialog and PurchaseResultCallback; both send errors
            // through a ResultForwarder, and each network thread is fetched again from getManager.
            NetworkThread networkThread = ((StartActivity) getActivity()).getManager();
            int apiVersion = ApiRequest.getApiVersion();
            AppliCheckRequest request = new AppliCheckRequest(apiVersion);
            EmptyResultCallback resultCallback = new EmptyResultCallback(this);
            FragmentActivity activity = getActivity();
            NetworkThread errorThread = ((StartActivity) getActivity()).getManager();
            networkThread.enqueueRequest(request, resultCallback, new ResultForwarder(activity, errorThread));
            NetworkThread downloadThread = ((StartActivity) getActivity()).getManager();
            CaseInfoRequest caseInfoRequest = new CaseInfoRequest();
            ProgressDialogController progressDialogController = new ProgressDialogController(getActivity());
            PurchaseResultCallback responseCallback = new PurchaseResultCallback(this);
            FragmentActivity errorActivity = getActivity();
            NetworkThread downloadErrorThread = ((StartActivity) getActivity()).getManager();
            downloadThread.enqueueRequest(caseInfoRequest, progressDialogController, responseCallback, new ResultForwarder(errorActivity, downloadErrorThread));
        }
        if (! hasFooterView()) {
            ((FrameLayout) getView().findViewById(R.id.footerLayout)).addView(this.powerGaugeView, 0);
        }
        // active is set here and cleared in onStop; PackResources is reset on each resume.
        GameRunState.getInstance().active = true;
        PackResources.reset();
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        if ((this.getActivity() != null) && (this.getActivity().getIntent() != null)) {
            // Saves the launch extras, not the live game state, under "intent"; onActivityCreated
            // reads them back on recreation.
            paramBundle.putBundle("intent", this.getActivity().getIntent().getExtras());
        }
    }

    @Override
    public void onStart() {
        try {
            // The footer is built first; it returns at once when the footer already has more than
            // two children, so repeated starts do not add buttons twice.
            this.setupFooterMenu();
            // Pachinko: gauge shown, push text hidden, and touches on the handle icon drive the
            // gauge. Slot: gauge and handle hidden, and the push button gets touch and long-click
            // listeners.
            if (DisplayMode.isPachinko()) {
                this.powerGaugeView.setVisibility(View.VISIBLE);
                this.powerGaugeView.setFooterStateHandler(new PowerGaugeListener(this));

                View view = this.getView().findViewById(R.id.m777_game_button_push_txt);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                ((ImageView) this.getView().findViewById(R.id.m777_game_button_handle_icon)).setOnTouchListener(new PowerGaugeTouchListener(this));
            } else if (DisplayMode.isSlot()) {
                this.powerGaugeView.setVisibility(View.GONE);

                View view = this.getView().findViewById(R.id.m777_game_button_handle_icon);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                // Unlike the lookups around it this one is not null-checked, so a slot layout
                // without the push button throws inside the try and ends in the error dialog.
                ImageView pushView = (ImageView) this.getView().findViewById(R.id.m777_game_button_push_txt);
                pushView.setOnTouchListener(new PressTouchListener(this));
                pushView.setLongClickable(true);
                pushView.setOnLongClickListener(new FragmentLongClickListener(this));
            }

            // Settings are reloaded on every start, not only the first.
            this.optionManager.loadSettings();
            LinearLayout gameView = (LinearLayout) this.getView().findViewById(R.id.gameView);
            // gameView is empty only on the first start for this view, so the game, the requester
            // and the debug info are created once per view.
            if (gameView.getChildCount() == 0) {
                gameView.addView(this.createGameView(), 0);
                gameScreen = createGame();
                itemManager.checker = gameScreen;

                Intent intent = this.getActivity().getIntent();
                // Case info comes from the intent extra normally, or from the saved case data in
                // local-data mode.
                String caseInfo = ! intent.getBooleanExtra("intent_val_name_flag_local_data", false) ? intent.getStringExtra("intent_val_name_case_info") : SaveDataStore.loadCaseData(this.getActivity());
                gameScreen.setDisplayText(caseInfo);
                parlorAccessor.historyFormatter = gameScreen;
                itemManager.listener = getItemSpec();
                // The requester shares gameCount, userState, gameScreen and playerState; it
                // becomes the activity's controller, which onActivityResult and requestUseItem
                // call, and the accessor's requester.
                RegularRequester requester = new RegularRequester(getActivity(), ((StartActivity) getActivity()).getManager(), gameCount, userState, gameScreen, playerState);
                ((StartActivity) getActivity()).controller = requester;
			    parlorAccessor.requester = requester;

                if (DebugFlags.isDebug()) {
                    DebugInfo.init(this.getActivity(), machineSpec, gameCount);
                }
            }

            // Direction codes: 1 slides in from the right, 3 slides out to the right, 0 slides in
            // from the left, 2 slides out to the left.
            if (this.slideInRightAnim == null) {
                this.slideInRightAnim = BaseGameFragment.createSlideAnimation(1);
                this.slideOutRightAnim = BaseGameFragment.createSlideAnimation(3);
                this.slideInLeftAnim = BaseGameFragment.createSlideAnimation(0);
                this.slideOutLeftAnim = BaseGameFragment.createSlideAnimation(2);
                this.panelArrowLeftAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.panel_arrow_left_move);
                this.panelArrowRightAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.panel_arrow_right_move);
            }

            ViewFlipper viewFlipper = (ViewFlipper) this.getView().findViewById(R.id.number_panel_view_flipper);
            View panelArrowRight = this.getActivity().findViewById(R.id.panel_arrow_right);
            View panelArrowLeft = this.getActivity().findViewById(R.id.panel_arrow_left);
            // The panel flips on a fling or on the arrows; the left arrow is wired to
            // FlipNextClickListener and the right arrow to FlipPreviousClickListener.
            GestureDetector gestureDetector = new GestureDetector(this.getActivity(), new FlingGestureListener(this, panelArrowRight, panelArrowLeft));
            viewFlipper.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
            panelArrowLeft.setOnClickListener(new FlipNextClickListener(this, viewFlipper, panelArrowLeft));
            panelArrowRight.setOnClickListener(new FlipPreviousClickListener(this, viewFlipper, panelArrowRight));
            this.getView().findViewById(R.id.data_panel_switch).setVisibility(View.GONE);
        } catch (Exception e) {
            // Any exception in the setup above shows the internal error dialog, and start-up
            // carries on with the marquee below.
            InternalErrorDialog.create().show(this.getActivity().getSupportFragmentManager(), "error_dialog");
        }

        // The marquee is added back at index 1 when missing; onStop removes it.
        if (! this.hasMarqueeView()) {
            FrameLayout marqueeLayout = (FrameLayout) this.getView().findViewById(R.id.marqueeAnditemStateLayout);
            marqueeLayout.addView(this.marqueeView, 1);
        }
        super.onStart();
        MarqueeTextView marqueeView = this.marqueeView;
        // stopped is cleared and, when scrolling was on, a new scroll thread is started, since a
        // finished Java thread cannot be started again; onStop sets stopped back to true.
        marqueeView.stopped.set(false);
        if (marqueeView.scrolling) {
            marqueeView.scrollThread = new Thread(marqueeView.scrollTask);
            marqueeView.scrollThread.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the game inactive before detaching the marquee, mirroring onResume and onStart.
        GameRunState.getInstance().active = false;
        if (this.hasMarqueeView()) {
            FrameLayout marqueeLayout = (FrameLayout) this.getView().findViewById(R.id.marqueeAnditemStateLayout);
            marqueeLayout.removeView(this.marqueeView);
        }
        this.marqueeView.stopped.set(true);
    }

    public final void advanceGame() {
        // When the game is not running, pendingRequest is cleared and a notice is posted instead
        // of advancing.
        if (!GameRunState.getInstance().isRunning()) {
            pendingRequest = false;
            uiHandler.post(new ShowNoticeRunnable(this));
            return;
        }
        // Outside a slot round pendingRequest is cleared; inside one it is left alone, because
        // runOrDefer will only park the task.
        if ((gameStateTracker.state != StateController.PlayState.ROUND) && DisplayMode.isSlot()) {
            pendingRequest = false;
        }
        runOrDefer(new ShowDialogCallback(this));
    }

    final void requestUseItem(int itemId, long time) {
        // Cleared first; an item that cannot be found by id and time sets it back to true and no
        // request is sent.
        this.pendingRequest = false;
        if (this.itemManager.findItem(itemId, time) == null) {
            this.pendingRequest = true;
            return;
        }
        ((StartActivity) this.getActivity()).controller.useItem(itemId, new ProgressDialogController(this.getActivity()), new ServerResponseCallback(this, itemId, time), new ResultForwarder(this.getActivity(), ((StartActivity) this.getActivity()).getManager()), time);
    }

    /**
     * Callers pass this.gameCount, so the counts, the slump data and the current graph point built
     * from total count and total balance all describe the same game.
     */
    private Intent buildHistoryIntent(GameCount gameCount) {
        Intent intent = new Intent(getActivity(), HistoryTabActivity.class);
        intent.putExtra("intent_val_name_game_count", gameCount);
        intent.putExtra("bonus_history_fragment", this.getHistoryFragmentClass());
        intent.putExtra("intent_val_name_slump_data", this.gameCount.getSlumpData());
        intent.putExtra("intent_val_name_current_graph_info", new SlumpData.GraphPoint(this.gameCount.getTotalCount(), this.gameCount.getTotalBalance()));
        return intent;
    }

    private Intent buildOptionIntent() {
	    // The default bonus-cut entry is the saved bonusCut, or the option list's default name
	    // when none is saved.
	    Intent intent = new Intent(getActivity(), OptionActivity.class);
	    intent.putExtra("is_bonus_cut_using", this.itemManager.hasBonusActive());
	    intent.putExtra("bonus_cut_entries", new ArrayList(this.optionManager.bonusState.names));
	    intent.putExtra("default_bonus_cut_type", this.optionManager.bonusCut == null ? this.optionManager.bonusState.defaultName : this.optionManager.bonusCut);
	    intent.putExtra("push_order_enabled", this.optionManager.flagHolder.enabled);
	    intent.putExtra("used_bonus_cut_card", true);
	    intent.putExtra("reel_wait_enabled", this.isReelWaitEnabled());
	    return intent;
    }

    public boolean isReelWaitEnabled() {
	    // Default is false; the value is passed to the option screen as reel_wait_enabled.
	    return false;
    }

    private void setupFooterMenu() {
        StateListDrawable menuDrawable = null;
        Drawable buttonView = null;
        LinearLayout footerMenuLayout = (LinearLayout) this.getActivity().findViewById(R.id.footerMenuLayout);
        // More than two children means the buttons were already added by an earlier start.
        if (footerMenuLayout.getChildCount() > 2) {
            return;
        }
        for (MenuNode menuNodeIterate : MenuRegistry.getMenus()) {
            // Height over width of the first image, or 1 without one; an image 120 wide and 60
            // tall gives 0.5.
            float scaleX = menuNodeIterate.image1Bitmap != null ? (float) menuNodeIterate.image1Bitmap.getHeight() / menuNodeIterate.image1Bitmap.getWidth() : 1F;
            String menuEvent = menuNodeIterate.act;
            AspectRatioImageView imageView = new AspectRatioImageView(this, this.getActivity(), scaleX);
            Object states = null;
            int totalStateCount = 0;
            // Counts how many of the three images are present to size the state table.
            if (menuNodeIterate.image1Bitmap != null) {
                totalStateCount++;
            }
            if (menuNodeIterate.image2Bitmap != null) {
                totalStateCount++;
            }
            if (menuNodeIterate.image3Bitmap != null) {
                totalStateCount++;
            }
            if (totalStateCount == 0) {
                states = new Object[0][];
            } else {
                // Each row is a drawable source followed by state ints: row 0 is image1 with
                // pressed and selected negated, row 1 image2 for pressed, row 2 image3 for
                // selected.
                states = new Object[totalStateCount][];
                if (totalStateCount > 0) {
                    ((Object[][]) states)[0] = (new Object[] { menuNodeIterate.image1Bitmap, - android.R.attr.state_pressed, - android.R.attr.state_selected });
                }
                if (totalStateCount > 1) {
                    ((Object[][]) states)[1] = (new Object[] { menuNodeIterate.image2Bitmap, android.R.attr.state_pressed });
                }
                if (totalStateCount > 2) {
                    ((Object[][]) states)[2] = (new Object[] { menuNodeIterate.image3Bitmap, android.R.attr.state_selected });
                }
            }
            // StateListDrawable uses the first row that matches, in the order added; the negated
            // states make row 0 match only when the button is neither pressed nor selected.
            menuDrawable = new StateListDrawable();
            Resources menuResources = imageView.getResources();
            int iStateCount = ((Object[][]) states).length;
            for (int iState = 0; iState < iStateCount; iState++) {
                Drawable drawable = null;
                // A String source is decoded through BitmapLoader, a Bitmap is wrapped, and
                // anything else leaves the drawable null.
                if (((Object[][]) states)[iState][0] instanceof String) {
                    drawable = BitmapLoader.decodeDrawable(menuResources, (String) ((Object[][]) states)[iState][0]);
                } else if (((Object[][]) states)[iState][0] instanceof Bitmap) {
                    drawable = new BitmapDrawable(menuResources, (Bitmap) ((Object[][]) states)[iState][0]);
                }
                // The count is reused as the number of state ints in this row, its length minus
                // one; row 0, length 3, gives two ints.
                totalStateCount = ((Object[][]) states)[iState].length - 1;
                int[] iStates = new int[totalStateCount];
                if (totalStateCount != 0) {
                    for (int iValue = 0, iState1 = 1; iValue < totalStateCount; iValue++, iState1++) {
                        iStates[iValue] = (Integer) ((Object[][]) states)[iState][iState1];
                    }
                }
                menuDrawable.addState(iStates, drawable);
            }
            // On Lollipop and later the icon is wrapped in a RippleDrawable with a white ripple
            // and a rounded-rect mask whose eight radii (x and y for four corners) are 10 px;
            // older versions show the plain state list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buttonView = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList rc = ColorStateList.valueOf(Color.WHITE);
                    float[] corners = new float[8];
                    Arrays.fill(corners, 10.0F);
                    RoundRectShape rr = new RoundRectShape(corners, null, null);
                    ShapeDrawable sd = new ShapeDrawable(rr);
                    sd.getPaint().setColor(0x80808080);
                    buttonView = new RippleDrawable(rc, menuDrawable, sd);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.WHITE));
                    stateListDrawable.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(Color.WHITE));
                    stateListDrawable.addState(new int[] { android.R.attr.state_activated }, new ColorDrawable(Color.WHITE));
                    stateListDrawable.addState(new int[] { }, new ColorDrawable(0x80808080));
                    buttonView = stateListDrawable;
                }
                imageView.setImageDrawable(buttonView);
            } else {
                imageView.setImageDrawable(menuDrawable);
            }
            // Width 0 with weight 1 gives each button an equal share of the footer; height is
            // MATCH_PARENT.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, - 1);
            params.weight = 1.0F;
            imageView.setLayoutParams(params);
            // Ids are set by act, case-insensitively, so later findViewById calls find these
            // buttons; PUSH gets the handle id in pachinko mode and the push-text id otherwise.
            if (menuEvent.equalsIgnoreCase("NODE")) {
                imageView.setId(R.id.m777_game_button_menu_icon);
            }
            if (menuEvent.equalsIgnoreCase("ITEM")) {
                imageView.setId(R.id.m777_game_button_item_icon);
            }
            if (menuEvent.equalsIgnoreCase("AUTO")) {
                imageView.setId(R.id.m777_game_button_auto_icon);
            }
            if (menuEvent.equalsIgnoreCase("SKILL_ITEM")) {
                imageView.setId(R.id.m777_game_button_skill_item_icon);
            }
            if (menuEvent.equalsIgnoreCase("PUSH")) {
                imageView.setId(DisplayMode.isPachinko() ? R.id.m777_game_button_handle_icon : R.id.m777_game_button_push_txt);
            }
            // Every entry but PUSH gets a click listener that leads to handleFooterAction; PUSH is
            // driven by the touch listeners set in onStart.
            if (! menuEvent.equalsIgnoreCase("PUSH")) {
                imageView.setOnClickListener(new GadgetClickListener(this, menuNodeIterate));
            }
            footerMenuLayout.addView(imageView);
        }
        footerMenuLayout.invalidate();
    }

    /**
     * Translation is a fraction of the parent's width: 0.6 on a 1000 px wide parent starts or ends
     * the view 600 px away. Codes 0 and 1 fade in, 2 and 3 fade out, any other code moves nothing
     * and stays at alpha 0; each part lasts 300 ms.
     */
    private static Animation createSlideAnimation(int slideDirection) {
        AnimationSet animationSet = new AnimationSet(true);
        float fromXValue = 0F;
        float toXValue = 0F;
        float fromAlphaValue = 0F;
        float toAlphaValue = 0F;
        switch (slideDirection) {
            case 0: // Left -> Center
                fromXValue = - 0.6F;
                toXValue = 0F;
                fromAlphaValue = 0F;
                toAlphaValue = 1F;
                break;
            case 1: // Right -> Center
                fromXValue = 0.6F;
                toXValue = 0F;
                fromAlphaValue = 0F;
                toAlphaValue = 1F;
                break;
            case 2: // Center -> Left
                fromXValue = 0F;
                toXValue = - 0.6F;
                fromAlphaValue = 1F;
                toAlphaValue = 0F;
                break;
            case 3: // Center -> Right
                fromXValue = 0F;
                toXValue = 0.6F;
                fromAlphaValue = 1F;
                toAlphaValue = 0F;
                break;
            default:
                fromXValue = 0F;
                toXValue = 0F;
                fromAlphaValue = 0F;
                toAlphaValue = 0F;
                break;
        }
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue, Animation.RELATIVE_TO_PARENT, toXValue, Animation.RELATIVE_TO_PARENT, 0F, Animation.RELATIVE_TO_PARENT, 0F);
        translateAnimation.setDuration(300L);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        Animation alphaAnimation = new AlphaAnimation(fromAlphaValue, toAlphaValue);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setInterpolator(new CycleInterpolator(1F));
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    private boolean hasMarqueeView() {
        // Linear scan of the layout's children, comparing each to the marquee instance.
        FrameLayout itemView = (FrameLayout) this.getView().findViewById(R.id.marqueeAnditemStateLayout);
        for (int i = 0, iChildCount = itemView.getChildCount(); i < iChildCount; i++) {
            if (itemView.getChildAt(i).equals(this.marqueeView)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasFooterView() {
        // Same scan for the power gauge in footerLayout.
        FrameLayout footerView = (FrameLayout) this.getView().findViewById(R.id.footerLayout);
        for (int i = 0, iChildCount = footerView.getChildCount(); i < iChildCount; i++) {
            if (footerView.getChildAt(i).equals(this.powerGaugeView)) {
                return true;
            }
        }
        return false;
    }

    private void runOrDefer(TaskCallback task) {
        // Outside a slot round, or in any non-slot mode, auto play is stopped and the task runs at
        // once.
        if ((gameStateTracker.state != StateController.PlayState.ROUND) || !DisplayMode.isSlot()) {
            autoMode.setMode(AutoMode.STOP);
            task.execute();
            return;
        }
        // During a slot round the player is told the screen will show after the reels stop and the
        // task is pushed on pendingDialogs; being a Stack, popping returns the newest task first.
        postMessage("リール停止後に表示します。");
        pendingDialogs.push(task);
    }

    public final void showMobaDollarDialog() {
        // pendingRequest is cleared and the dialog opens with the dollar balance cast to int; its
        // listener is registered only when none exists for 1041, the code onActivityResult handles
        // for it.
        pendingRequest = false;
        DollarExchangeDialog dialog = DollarExchangeDialog.create(this, (int) userState.mDollar);
        boolean hasCallback = DollarExchangeDialog.hasCallback(1041);
        if (! hasCallback) {
            dialog.registerCallback(new DialogResultHandler(this));
        }

        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public final void postRefresh() {
        // Posted through uiHandler so callers on any thread can trigger it.
        uiHandler.post(new ShowErrorDialogRunnable(this));
    }

    /**
     * Called on every main-loop tick while a screen is attached. No per-tick work of the fragment
     * itself is left; the accessor does the counters, saves and warnings.
     */
    static void notifyMainLoop() {
    }

    /**
     * The welcome dialog (1010) was closed; its listener has already released pendingRequest.
     */
    static void onDialogClosed() {
    }

    /** Shown, blinking, while the reels spin longer than the accessor's 30 s limit. */
    final void showReelStopWarning() {
        postMessage("リールを停止してください。");
    }

    final void hideReelStopWarning() {
        // An empty message replaces the warning text.
        postMessage("");
    }

    /** Stops play before the reset request restarts the screen. */
    final void suspendGame() {
        pendingRequest = false;
        autoMode.setMode(AutoMode.STOP);
    }

    /** Back and Menu keys open the footer's menu (the NODE entry), as its button does. */
    final void onKeyPressed() {
        // The first NODE entry in the registry is used; with none registered the key press does
        // nothing.
        for (MenuNode menu : MenuRegistry.getMenus()) {
            if ("NODE".equals(menu.act)) {
                handleFooterAction(menu);
                return;
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ((M777Activity) getActivity()).finishOnPause = false;
        super.startActivityForResult(intent, requestCode);
    }

    public final String getUsableItemIds() {
        ItemManager im = this.itemManager;
        // Ids of usable items joined by commas in list order: usable ids 3 and 7 give "3,7", and
        // no usable item gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (ItemData2 ii : im.items) {
            if (ii.mUsable) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(ii.mItemId);
            }
        }
        return sb.toString();
    }

    /**
     * Single yes/no check that callers implement.
     */
    public interface ReadyCheck {
        boolean check();
    }

}
