/*
 * Drives the startup loading screen by queuing step executors in onActivityCreated and running
 * them one at a time through runNextStep. runNextStep holds a step back while the fragment is
 * stopped and onResume runs it later. The static helpers enqueue API requests on the
 * StartActivity's NetworkThread; each request shares progressCallback and is paired with its own
 * result callback and error listener. When the subclass supplies a non-empty resource list, a
 * ResourceDownloadManager is created and extra steps check permission, storage placement and
 * downloaded files, moving data between inner and outer storage through StorageUtil.
 * ResourceMoveDialog builds the confirmation, error and move-progress dialogs from DialogParams,
 * and every instance reports dialog id 1200.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import jp.co.galvavik.m777.client.CancelWarningRunnable;
import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.client.InsufficientSpaceRunnable;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.ProgressCallback;
import jp.co.galvavik.m777.client.RateLimiter;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.ResourceDownloadManager;
import jp.co.galvavik.m777.client.ResourceInfo;
import jp.co.galvavik.m777.client.StartDownloadRunnable;
import jp.co.galvavik.m777.api.dto.AppliCheckDto;
import jp.co.galvavik.m777.api.dto.CaseInfoDto;
import jp.co.galvavik.m777.api.request.AdvertiseRequest;
import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.api.request.AppliCheckRequest;
import jp.co.galvavik.m777.api.request.CaseInfoRequest;
import jp.co.galvavik.m777.api.request.DownloadResourceRequest;
import jp.co.galvavik.m777.api.request.GetItemRequest;
import jp.co.galvavik.m777.api.request.MenuRequest;
import jp.co.galvavik.m777.api.request.ResourceListRequest;
import jp.co.galvavik.m777.api.request.SeatInfoRequest;
import jp.co.galvavik.m777.gadget.M7ProgressBar;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.preference.CounterStore;
import jp.co.galvavik.m777.dialog2.ActionRegistry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.dialog.ExitDialog;
import jp.co.galvavik.m777.dialog.InternalErrorDialog;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.AppState;
import jp.co.galvavik.m777.util.BlowfishCrypto;
import jp.co.galvavik.m777.util.StorageUtil;

/**
 * 起動時の各ステップを順番に実行するローディング画面
 */
public abstract class LoadingFragment extends Fragment {
    /**
     * Version code override for debuggable builds; -1 means no override, and getVersionCode uses
     * the value only while AppLauncher.isDebuggable() holds.
     */
    private static int debugVersionCode = -1;
    AppliCheckDto appliCheckDto;
    CaseInfoDto caseInfoDto;
    /**
     * Bound to the layout's progress bars in onActivityCreated, so they are null before that;
     * startProgress dereferences both without a check.
     */
    protected M7ProgressBar mainProgressBar;
    protected M7ProgressBar subProgressBar;
    /**
     * Created only when getResourceInfos returns a non-empty list and null otherwise;
     * requestResourceCheck and verifyResources test for null, while startDownload dereferences it
     * directly.
     */
    ResourceDownloadManager resourceDownloadManager;
    Bitmap bitmap;
    ImageView imageView;
    /**
     * One listener object passed with every request and download that this class enqueues.
     */
    final ProgressCallback progressCallback = new DownloadProgressListener(this);
    /**
     * 順番に実行するステップ
     */
    private final LinkedList<StepExecutor> steps = new LinkedList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    final Handler handler = new Handler();
    List<ItemData2> items = new ArrayList<>();
    /**
     * onStop中はステップを進めず、onResumeで再開する
     */
    private boolean stopped = false;
    /**
     * Set when runNextStep is called while stopped, so that onResume can run the deferred step
     * once.
     */
    private boolean pendingNext = false;
    /**
     * Cached result of getResourceInfos; null or empty turns off every storage and download step
     * and the download manager.
     */
    private List<ResourceInfo> resourceInfos = null;
    /**
     * Each executor is created once per fragment; the order in which onActivityCreated offers them
     * to steps decides the execution order, not the order of these fields.
     */
    private final StepExecutor checkSeatInfoExecutor = new CheckSeatInfoExecutor(this);
    private final StepExecutor contentDownloadExecutor = new CheckVersionExecutor(this);
    private final StepExecutor getJsonMenuExecutor = new GetJsonMenuExecutor(this);
    private final StepExecutor adInfoExecutor = new CheckAdvertiseExecutor(this);
    private final StepExecutor bannerImageExecutor = new CheckCaseInfoExecutor(this);
    private final StepExecutor bannerSaveExecutor = new GetAppliDownloadResourceInfoExecutor(this);
    private final StepExecutor getItemExecutor = new GetItemExecutor(this);
    /**
     * The protected executors can be queued again; onActivityResult puts permissionCheckExecutor
     * back at the head after request 3000 returns 0.
     */
    protected final StepExecutor permissionCheckExecutor = new PermissionCheckExecutor(this);
    protected final StepExecutor storageMoveCheckExecutor = new NanaStorageInitExecutor(this);
    protected final StepExecutor resourceCheckExecutor = new NanaStorageSwitchExecutor(this);
    protected final StepExecutor showAdvertiseExecutor = new ShowAdvertiseExecutor(this);
    protected final StepExecutor resourceDownloadExecutor = new DownloadExecutor(this);
    private final StepExecutor finishLoadingExecutor = new StartMainActivityExecutor(this);
    boolean finishing = true;
    /**
     * リソース移動関連のダイアログ
     */
    ResourceMoveDialog resourceMoveDialog = null;

    /**
     * Takes effect only in debuggable builds; in other builds the call is ignored and
     * getVersionCode reports the real package version.
     */
    static void setDebugVersionCode(int versionCode) {
        if (AppLauncher.isDebuggable()) {
            debugVersionCode = versionCode;
        }
    }

    /**
     * Every dialog here is shown under the tag ResourceMove through the activity's support
     * FragmentManager, so the fragment must be attached when this is called.
     */
    private void showDialog(final DefaultDialogFragment defaultDialogFragment) {
        defaultDialogFragment.show(this.getActivity().getSupportFragmentManager(), "ResourceMove");
    }

    /**
     * Enqueues a download of the given path; the result goes to AdvertiseImageCallback and errors
     * go to NoOpListener, not to a caller-supplied handler.
     */
    static void sendPathRequest(final LoadingFragment fragment, final String path) {
        final DownloadResourceRequest request = new DownloadResourceRequest(path);
        ((StartActivity) fragment.getActivity()).getManager().enqueueDownload(request, fragment.progressCallback,
                new AdvertiseImageCallback(fragment), new NoOpListener(fragment));
    }

    /**
     * Sends the value from getVersionCode in an AppliCheckRequest, so a failed version lookup
     * sends 0; the result goes to SettingsLoadCallback and errors go to the passed handler.
     */
    static void sendVersionRequest(final LoadingFragment fragment, final ErrorListener errorHandler) {
        final NetworkThread manager = ((StartActivity) fragment.getActivity()).getManager();
        final int versionCode = fragment.getVersionCode();
        fragment.getActivity().getPackageName();
        manager.enqueueRequest(new AppliCheckRequest(versionCode), fragment.progressCallback, new SettingsLoadCallback(fragment), errorHandler);
    }

    /**
     * Chooses the outer or the inner free-space check from StorageUtil according to the flag.
     */
    static boolean hasEnoughSpace(final boolean external) {
        if (external) {
            return StorageUtil.hasEnoughOuterSpace();
        }
        return StorageUtil.hasEnoughInnerSpace();
    }

    /**
     * Enqueues a SeatInfoRequest whose result goes to ConfigLoadCallback.
     */
    static void requestStorageCheck(final LoadingFragment fragment, final ErrorListener errorHandler) {
        ((StartActivity) fragment.getActivity()).getManager().enqueueRequest(new SeatInfoRequest(), fragment.progressCallback,
                new ConfigLoadCallback(fragment), errorHandler);
    }

    /**
     * 移動先の空き容量が足りない場合のダイアログ
     */
    static void showInsufficientSpaceDialog(final LoadingFragment fragment, final boolean external) {
        // The flag picks the destination name. The size shown is that of the other storage: inner
        // when the destination is external, outer when it is internal.
        final String storageName;
        if (external) {
            storageName = "\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8";
        } else {
            storageName = "\u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8";
        }
        final long requiredMb;
        if (external) {
            // Bytes are turned into whole megabytes by integer division, so 5,767,168 bytes shows
            // as 5 MB and anything under 1,048,576 bytes shows as 0 MB.
            requiredMb = StorageUtil.getInnerStorageSize() / 1024L / 1024L;
        } else {
            requiredMb = StorageUtil.getOuterStorageSize() / 1024L / 1024L;
        }
        final String requiredSize = new StringBuilder().append(requiredMb).append(" MB").toString();
        final String reason = "\u30ea\u30bd\u30fc\u30b9\u306e\u79fb\u52d5\u51e6\u7406\u304c\u4e2d\u65ad\u3055\u308c\u3066\u3044\u307e\u3059\u304c\u3001\u79fb\u52d5\u5148("
                + storageName
                + ")\u306e\u7a7a\u304d\u5bb9\u91cf\u304c\u8db3\u308a\u306a\u3044\u70ba\u3001\u51e6\u7406\u3092\u7d9a\u884c\u3067\u304d\u307e\u305b\u3093\u3002";
        final String advice = "\u79fb\u52d5\u5148(" + storageName
                + ")\u306e\u7a7a\u304d\u5bb9\u91cf\u3092\u78ba\u4fdd\u3057\u3066\u304b\u3089\u518d\u5ea6\u30a2\u30d7\u30ea\u3092\u8d77\u52d5\u3057\u3066\u304f\u3060\u3055\u3044\u3002";
        final String required = "\n(" + requiredSize + ") \u4ee5\u4e0a\u5fc5\u8981\u3067\u3059";
        final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
        // Identifier 80; only the positive text is set, so create gives this dialog a single
        // button.
        params.dialogIdentifier = 80;
        params.title = "\u30ea\u30bd\u30fc\u30b9\u79fb\u52d5\u5148\u5bb9\u91cf\u4e0d\u8db3";
        params.message = reason + "\n\n" + advice + required;
        params.positiveText = "\u7d42\u4e86";
        fragment.showDialog(ResourceMoveDialog.create(params));
    }

    /**
     * Switches to outer storage when forced or when StorageUtil reports status 0 or 1, and in
     * every case advances the queue afterwards; a caller that also calls runNextStep would skip a
     * step.
     */
    final void applyStorageChoice(final boolean forceOuter) {
        final int statusCode = StorageUtil.getStatusCode();
        if (forceOuter || statusCode == 0 || statusCode == 1) {
            StorageUtil.useOuterStorage(this.getActivity());
        }
        this.runNextStep();
    }

    /**
     * Enqueues a CaseInfoRequest whose result goes to MasterDataLoadCallback.
     */
    static void requestMoveResume(final LoadingFragment fragment, final ErrorListener errorHandler) {
        ((StartActivity) fragment.getActivity()).getManager().enqueueRequest(new CaseInfoRequest(), fragment.progressCallback,
                new MasterDataLoadCallback(fragment), errorHandler);
    }

    /**
     * 中断されたリソース移動を再開するダイアログ
     */
    static void showResumeMoveDialog(final LoadingFragment fragment, final boolean toExternal) {
        // Only the direction line of the message depends on toExternal; the dialog has identifier
        // 2 and a single positive button.
        final StringBuilder builder = new StringBuilder()
                .append("\u30ea\u30bd\u30fc\u30b9\u306e\u79fb\u52d5\u51e6\u7406\u304c\u4e2d\u65ad\u3055\u308c\u3066\u3044\u307e\u3057\u305f\u306e\u3067\u3001\u30ea\u30bd\u30fc\u30b9\u79fb\u52d5\u3092\u518d\u958b\u3057\u307e\u3059\u3002")
                .append(toExternal
                        ? "\n(\u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8 \u2192 \u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8)"
                        : "\n(\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8 \u2192 \u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8)")
                .append("\n\n\u203b\u79fb\u52d5\u304c\u5b8c\u4e86\u3059\u308b\u307e\u3067\u904a\u6280\u306e\u518d\u958b\u304c\u3067\u304d\u307e\u305b\u3093\u3002");
        final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
        params.dialogIdentifier = 2;
        params.title = "\u30ea\u30bd\u30fc\u30b9\u79fb\u52d5\u518d\u958b";
        params.message = builder.toString();
        params.positiveText = "\u518d\u958b";
        fragment.showDialog(ResourceMoveDialog.create(params));
    }

    /**
     * Enqueues a MenuRequest whose result goes to GadgetInitCallback.
     */
    static void requestMoveOffer(final LoadingFragment fragment, final ErrorListener errorHandler) {
        ((StartActivity) fragment.getActivity()).getManager().enqueueRequest(new MenuRequest(), fragment.progressCallback,
                new GadgetInitCallback(fragment), errorHandler);
    }

    /**
     * リソースデータの移動を提案するダイアログ
     */
    static void showMoveOfferDialog(final LoadingFragment fragment, final boolean toExternal) {
        final StringBuilder builder = new StringBuilder()
                .append(toExternal
                        ? "\u3053\u306e\u30a2\u30d7\u30ea\u306f\u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u306b\u4fdd\u5b58\u3055\u308c\u305f\u30ea\u30bd\u30fc\u30b9\u30c7\u30fc\u30bf\u3092\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u306b\u79fb\u52d5\u3059\u308b\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n(\u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8 \u2192 \u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8)\n\n\u30c7\u30fc\u30bf\u3092\u79fb\u52d5\u3057\u307e\u3059\u304b\uff1f\n"
                        : "\u3053\u306e\u30a2\u30d7\u30ea\u306f\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u306b\u79fb\u52d5\u3055\u308c\u305f\u30ea\u30bd\u30fc\u30b9\u30c7\u30fc\u30bf\u3092\u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u306b\u623b\u3059\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n(\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8 \u2192 \u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8)\n\n\u30c7\u30fc\u30bf\u3092\u79fb\u52d5\u3057\u307e\u3059\u304b\uff1f\n");
        // Identifier 1 with three button texts. As create shows, cancelable only switches the
        // buttons to a vertical layout, and negativeText and neutralText land on the neutral and
        // negative buttons respectively.
        final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
        params.dialogIdentifier = 1;
        params.title = "\u30ea\u30bd\u30fc\u30b9\u79fb\u52d5";
        params.message = builder.toString();
        params.cancelable = true;
        params.positiveText = "\u306f\u3044";
        params.negativeText = "\u3044\u3044\u3048";
        params.neutralText = "\u3044\u3044\u3048(\u6b21\u56de\u8868\u793a\u3057\u306a\u3044)";
        fragment.showDialog(ResourceMoveDialog.create(params));
    }

    /**
     * Enqueues a GetItemRequest whose result goes to ProgressCompleteCallback.
     */
    static void requestMoveSetting(final LoadingFragment fragment, final ErrorListener errorHandler) {
        ((StartActivity) fragment.getActivity()).getManager().enqueueRequest(new GetItemRequest(), fragment.progressCallback,
                new ProgressCompleteCallback(fragment), errorHandler);
    }

    /**
     * Fixed to false; being static, a subclass method of the same signature hides it rather than
     * overriding it.
     */
    protected static boolean isTestMode() {
        return false;
    }

    static void clearActions() {
        ActionRegistry.removeDefault();
    }

    /**
     * Forces outer storage and advances the queue regardless of the StorageUtil status.
     */
    static void applyOuterStorage(final LoadingFragment fragment) {
        fragment.applyStorageChoice(true);
    }

    /**
     * Enqueues nothing when there is no download manager; otherwise sends the manager's version in
     * a ResourceListRequest and routes the result to RefreshOnUpdate.
     */
    static void requestResourceCheck(final LoadingFragment fragment, final ErrorListener errorHandler) {
        if (fragment.resourceDownloadManager != null) {
            ((StartActivity) fragment.getActivity()).getManager().enqueueRequest(new ResourceListRequest(fragment.resourceDownloadManager.version),
                    fragment.progressCallback, new RefreshOnUpdate(fragment), errorHandler);
        }
    }

    /**
     * 次のステップを実行する。停止中なら再開時まで保留する
     */
    final void runNextStep() {
        // While started, the head of the queue is removed and run, and an empty queue does
        // nothing. While stopped, nothing is removed and only pendingNext is set, so any number of
        // calls made while stopped yields a single deferred step.
        if (!this.stopped) {
            final StepExecutor executor = this.steps.poll();
            if (executor != null) {
                executor.execute();
            }
            return;
        }
        this.pendingNext = true;
    }

    final int getVersionCode() {
        try {
            // The override wins only when both checks pass; for example, a debuggable build with
            // debugVersionCode 120 returns 120 and never queries the PackageManager.
            if (AppLauncher.isDebuggable() && debugVersionCode != -1) {
                return debugVersionCode;
            }
            final String packageName = getActivity().getPackageName();
            final PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds a new ResultForwarder on each call, tied to the current activity and its
     * NetworkThread.
     */
    static ErrorListener createErrorHandler(final LoadingFragment fragment) {
        return new ResultForwarder(fragment.getActivity(), ((StartActivity) fragment.getActivity()).getManager());
    }

    /**
     * 空き容量と回線を確認してからリソースのダウンロードを始める
     */
    final void startDownload() {
        // The manager's callback is replaced with SeatCheckCallback before any runnable below is
        // posted; this method requires resourceDownloadManager to be non-null.
        this.resourceDownloadManager.callback = new SeatCheckCallback(this);
        final ResourceDownloadManager manager = this.resourceDownloadManager;
        final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        final StatFs statFs = new StatFs(absolutePath);
        final long totalSize = ResourceDownloadManager.totalSize(manager.resources);
        statFs.getAvailableBlocks();
        final long rootBlockSize = statFs.getBlockSize();
        final long requiredStorageSpaceBlockSize = totalSize / rootBlockSize;
        final StringBuilder sb = new StringBuilder("(requiredStorageSpace / statFs.getBlockSize()):");
        sb.append(requiredStorageSpaceBlockSize);
        final String absolutePath2 = manager.activity.getExternalFilesDir(null).getAbsolutePath();
        final StatFs statFs2 = new StatFs(absolutePath2);
        final long availableBlocks = statFs2.getAvailableBlocks();
        final long blockSize = statFs2.getBlockSize();
        // Free space is availableBlocks times blockSize in the app's external files directory. For
        // example, 1,000 blocks of 4,096 bytes give 4,096,000 bytes, and a totalSize of 5,000,000
        // then posts InsufficientSpaceRunnable with the shortfall 903,904.
        final long availableStorageSpace = availableBlocks * blockSize;
        final long requiredStorageSpaceExternalBlockSize = totalSize / blockSize;
        final StringBuilder sb2 = new StringBuilder("(requiredStorageSpace / statFs.getBlockSize()):");
        sb2.append(requiredStorageSpaceExternalBlockSize);
        if (totalSize > availableStorageSpace) {
            manager.mainHandler.post(new InsufficientSpaceRunnable(manager, totalSize - availableStorageSpace));
            return;
        }
        // Only the mobile network's state is consulted: when it is connected,
        // CancelWarningRunnable is posted instead of StartDownloadRunnable. Exactly one of the
        // three runnables reaches the manager's mainHandler per call.
        final NetworkInfo networkInfo = ((ConnectivityManager)(manager.activity.getSystemService(Context.CONNECTIVITY_SERVICE))).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            manager.mainHandler.post(new CancelWarningRunnable(manager));
            return;
        }
        manager.mainHandler.post(new StartDownloadRunnable(manager));
    }

    /**
     * Takes no error handler; AdvertiseRequest errors go to EmptyMoveListener and the result goes
     * to ItemListLoadCallback.
     */
    static void requestResourceStart(final LoadingFragment fragment) {
        ((StartActivity) fragment.getActivity()).getManager().enqueueRequest(new AdvertiseRequest(), fragment.progressCallback,
                new ItemListLoadCallback(fragment), new EmptyMoveListener(fragment));
    }

    /**
     * Resets the sub bar and animates the main bar to 90 over 4,000 ms, then runs
     * ProgressWaitRunnable on a new background thread, where any view work has to be posted back
     * to the main thread.
     */
    static void startProgress(final LoadingFragment fragment) {
        fragment.subProgressBar.setProgress(0);
        fragment.mainProgressBar.animateToProgress(90, 4000L);
        new Thread(new ProgressWaitRunnable(fragment)).start();
    }

    private boolean useExternalStorage() {
        // True only for a non-empty list; the base getResourceInfos returns null, so a subclass
        // has to override it to turn on the storage and download steps.
        return resourceInfos != null && !resourceInfos.isEmpty();
    }

    final void finishActivity() {
        // finishAndRemoveTask exists from API 21 and also takes the task out of the recents list;
        // older versions only finish the activity.
        this.finishing = true;
        if (Build.VERSION.SDK_INT >= 21) {
            this.getActivity().finishAndRemoveTask();
            return;
        }
        this.getActivity().finish();
    }

    /**
     * 外部ストレージを認識できないためリソース移動を中止するダイアログ
     */
    static void showMoveAbortDialog(final LoadingFragment fragment) {
        // Identifier 81 with a single positive button.
        final StringBuilder builder = new StringBuilder()
                .append("\u524d\u56de\u8d77\u52d5\u6642\u306b\u30ea\u30bd\u30fc\u30b9\u306e\u79fb\u52d5\u51e6\u7406\u304c\u4e2d\u65ad\u3055\u308c\u3066\u3044\u307e\u3059\u304c\u3001\u73fe\u5728\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u304c\u8a8d\u8b58\u3067\u304d\u306a\u3044\u70ba\u3001\u79fb\u52d5\u51e6\u7406\u3092\u4e2d\u6b62\u3057\u307e\u3059\u3002");
        final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
        params.dialogIdentifier = 81;
        params.title = "\u30ea\u30bd\u30fc\u30b9\u79fb\u52d5\u4e2d\u6b62";
        params.message = builder.toString();
        params.positiveText = "\u78ba\u8a8d";
        fragment.showDialog(ResourceMoveDialog.create(params));
    }

    /**
     * ダウンロード済みのリソースが揃っているか確認し、不足があれば再ダウンロードする
     */
    static void verifyResources(final LoadingFragment fragment) {
        // The scan stops at the first file that is absent or whose length differs from
        // getSize. A missing file has length 0, so it also fails the size test. With no
        // download manager nothing counts as missing, and loading simply advances.
        boolean missing = false;
        if (fragment.resourceDownloadManager != null) {
            final Iterator<ResourceInfo> iterator = fragment.resourceDownloadManager.resources.iterator();
            while (iterator.hasNext()) {
                final ResourceInfo resourceInfo = iterator.next();
                // The expected path of each file is the directory from ensureDirectory joined with
                // getDownloadUrl used as the file name.
                final File dir = ResourceDownloadManager.ensureDirectory(resourceInfo);
                final String fileName = resourceInfo.getDownloadUrl();
                final File file = new File(dir, fileName);
                file.getAbsolutePath();
                new StringBuilder("_file.exists() = ").append(file.exists());
                new StringBuilder("_file.length() = ").append(file.length());
                new StringBuilder("resourceInfo.getSize() = ").append(resourceInfo.getSize());
                if (!file.exists() || resourceInfo.getSize() != file.length()) {
                    missing = true;
                    break;
                }
            }
        }
        if (missing) {
            // Status 1, 2 or 3 switches to inner storage and asks through dialog 3 instead of
            // downloading at once; any other status goes straight to startDownload's space and
            // network checks, for example status 0 with one file of the wrong length.
            final int statusCode = StorageUtil.getStatusCode();
            if (statusCode != 1 && statusCode != 2 && statusCode != 3) {
                fragment.startDownload();
                return;
            }
            StorageUtil.useInnerStorage(fragment.getActivity());
            final StringBuilder builder = new StringBuilder()
                    .append("\u30ea\u30bd\u30fc\u30b9\u306e\u4e0d\u8db3\u5206\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002\n\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3092\u958b\u59cb\u3057\u307e\u3059\u3002\n(\u5185\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u4fdd\u5b58\u3055\u308c\u307e\u3059)");
            final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
            params.dialogIdentifier = 3;
            params.title = "\u518d\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u78ba\u8a8d";
            params.message = builder.toString();
            params.positiveText = "\u3044\u3044\u3048";
            params.neutralText = "\u306f\u3044";
            fragment.showDialog(ResourceMoveDialog.create(params));
            return;
        }
        // With every file present, applyStorageChoice(false) settles the storage and advances to
        // the next step.
        fragment.applyStorageChoice(false);
    }

    /**
     * 保存されている移動状態に従ってリソースを移動し、必要なら進捗ダイアログを出す
     */
    static void startResourceMove(final LoadingFragment fragment) {
        // Status 2 or 4 takes the inner size and moves outward; 3 or 5 takes the outer size and
        // moves inward. Any other status leaves the size at 0 with toExternal true, so no progress
        // dialog appears although moveStorage still runs. For example, status 5 gives toExternal
        // false with the outer size.
        final int moveStatus = CounterStore.loadStatus(fragment.getActivity());
        long totalSize;
        if (moveStatus != 2 && moveStatus != 4) {
            totalSize = 0L;
        } else {
            totalSize = StorageUtil.getInnerStorageSize();
        }
        final boolean toExternal;
        if (moveStatus != 3 && moveStatus != 5) {
            toExternal = true;
        } else {
            totalSize = StorageUtil.getOuterStorageSize();
            toExternal = false;
        }
        // Only a positive size shows dialog 20, whose Bundle carries total_size and direction for
        // ResourceMoveDialog.onStart to read; the dialog is kept in resourceMoveDialog for later
        // dismissal.
        if (totalSize > 0L) {
            final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
            params.dialogIdentifier = 20;
            params.title = "\u30ea\u30bd\u30fc\u30b9\u79fb\u52d5\u4e2d...";
            params.layoutId = R.layout.m7_resource_move_dialog;
            final Bundle bundle = new Bundle();
            bundle.putLong("total_size", totalSize);
            bundle.putBoolean("direction", toExternal);
            params.arguments = bundle;
            fragment.resourceMoveDialog = ResourceMoveDialog.create(params);
            fragment.showDialog(fragment.resourceMoveDialog);
        }
        // The callbacks are registered before moveStorage so that completion of this move reaches
        // this fragment.
        StorageUtil.setSuccessCallback(new ReturnToTitleRunnable(fragment));
        StorageUtil.setFailureCallback(new ErrorHandlingRunnable(fragment));
        StorageUtil.moveStorage(fragment.getActivity());
    }

    static void showDownloadCancelledDialog(final LoadingFragment fragment) {
        final ResourceMoveDialog.DialogParams params = new ResourceMoveDialog.DialogParams();
        params.dialogIdentifier = 99;
        params.title = "\u7d42\u4e86";
        params.message = "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3092\u4e2d\u6b62\u3057\u307e\u3057\u305f\u3002\n\u30a2\u30d7\u30ea\u3092\u7d42\u4e86\u3057\u307e\u3059\u3002";
        params.positiveText = "OK";
        fragment.showDialog(ResourceMoveDialog.create(params));
    }

    /**
     * Closes the move dialog only while it is attached; a detached dialog stays in the field.
     */
    static void dismissResourceMoveDialog(final LoadingFragment fragment) {
        if (fragment.resourceMoveDialog != null && !fragment.resourceMoveDialog.isDetached()) {
            fragment.resourceMoveDialog.dismiss();
            fragment.resourceMoveDialog = null;
        }
    }

    public abstract String getCopyright();

    public abstract String getAppId();

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onLoaded() {
    }

    /**
     * Returns null, which turns off the resource steps; subclasses override it to list the
     * resources to download.
     */
    public List<ResourceInfo> getResourceInfos() {
        return null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        new StringBuilder().append(this.getClass().getSimpleName()).append("#onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // An exception anywhere in this first block shows InternalErrorDialog, but the step queue
        // below is still built.
        final StartActivity startActivity = (StartActivity)this.getActivity();
        try {
            this.resourceInfos = this.getResourceInfos();
            if (this.useExternalStorage()) {
                // The manager gets a resource base URL built from getAppId together with the
                // cached resource list.
                this.resourceDownloadManager = new ResourceDownloadManager(this.getActivity(), AppLauncher.buildResourceUrl(this.getAppId()), this.resourceInfos);
            }
            if (AppLauncher.isDebuggable()) {
                Toast.makeText(startActivity, "DEBUGMODE", Toast.LENGTH_LONG).show();
                Toast.makeText(startActivity, startActivity.pendingNotice, Toast.LENGTH_LONG).show();
                DebugFlags.setFlag("muid", startActivity.pendingNotice);
            }
            // Views are looked up through getView, which relies on onCreateView having inflated
            // m777_loading first.
            this.mainProgressBar = (M7ProgressBar)this.getView().findViewById(R.id.loadingMainProgressBar);
            this.subProgressBar = (M7ProgressBar)this.getView().findViewById(R.id.loadingSubProgressBar);
            final String copyright = this.getCopyright();
            final TextView textView = (TextView)this.getView().findViewById(R.id.m777_loading_copyright);
            textView.setText(copyright);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.BLACK);
            // start is called only when the manager exists and does not report itself as started.
            if (startActivity.getManager() != null && !startActivity.getManager().started) {
                startActivity.getManager().start();
            }
            // Request-wide settings: the app id parsed as an int (a non-numeric id throws and
            // lands in the catch), the uid from pendingNotice and the version from getVersionCode.
            ApiRequest.setAppId(Integer.parseInt(this.getAppId()));
            ApiRequest.setUid(startActivity.pendingNotice);
            ApiRequest.setApiVersion(this.getVersionCode());
        } catch (Exception ignore) {
            InternalErrorDialog.create().show(this.getActivity().getSupportFragmentManager(), "error_dialog");
        }
        // Runs outside both try blocks, so an exception thrown here is not caught in this method.
        BlowfishCrypto.appendKeyPart(this.getAppId());
        try {
            new StringBuilder("useExternalStorage:").append(this.useExternalStorage());
            if (this.useExternalStorage()) {
                // Actions for id 1200, the id every ResourceMoveDialog reports, are registered
                // only on the external-resource path.
                ActionRegistry.register(1200, new ResourceMoveDialogCallback(this));
                this.steps.offer(this.permissionCheckExecutor);
                this.steps.offer(this.storageMoveCheckExecutor);
                this.steps.offer(this.resourceCheckExecutor);
            }
            // With resources and mockMode off the order is PermissionCheck, NanaStorageInit,
            // NanaStorageSwitch, CheckVersion, GetAppliDownloadResourceInfo, Download,
            // CheckSeatInfo, CheckCaseInfo, GetJsonMenu, CheckAdvertise, ShowAdvertise, GetItem
            // and StartMainActivity; without resources the queue starts at CheckVersion and lacks
            // the two resource steps after it.
            this.steps.offer(this.contentDownloadExecutor);
            // The resource list and advertise requests, which the mock manager does not answer,
            // are queued only when mockMode is false. Both are checked against the same
            // flag, so they are queued together or not at all.
            if (this.useExternalStorage()) {
                AppLauncher.isDebuggable();
                if (!AppState.getInstance().mockMode) {
                    this.steps.offer(this.bannerSaveExecutor);
                }
                this.steps.offer(this.resourceDownloadExecutor);
            }
            this.steps.offer(this.checkSeatInfoExecutor);
            this.steps.offer(this.bannerImageExecutor);
            this.steps.offer(this.getJsonMenuExecutor);
            if (!AppState.getInstance().mockMode) {
                this.steps.offer(this.adInfoExecutor);
            }
            this.steps.offer(this.showAdvertiseExecutor);
            this.steps.offer(this.getItemExecutor);
            this.steps.offer(this.finishLoadingExecutor);
            // Steps are only queued in this method and runNextStep is not called here;
            // FinishRunnable starts on a new thread once the queue is complete.
            new Thread(new FinishRunnable(this)).start();
        } catch (Exception ignore) {
            InternalErrorDialog.create().show(this.getActivity().getSupportFragmentManager(), "error_dialog");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("LoadingFragment#onActivityResult. request:").append(requestCode).append(", result:").append(resultCode);
        // Request 3000 with result 0 puts the permission check back at the head and runs it again;
        // any other result shows ExitDialog.
        if (requestCode == 3000) {
            if (resultCode == 0) {
                this.steps.addFirst(this.permissionCheckExecutor);
                this.runNextStep();
            } else {
                ExitDialog.create(this, "\u30c7\u30fc\u30bf\u30a2\u30af\u30bb\u30b9\u30a8\u30e9\u30fc",
                        "[ \u6a29\u9650\uff1a\u30b9\u30c8\u30ec\u30fc\u30b8 ] \u306e\u8a31\u53ef\u304c\u5f97\u3089\u308c\u306a\u304b\u3063\u305f\u70ba\u3001\u30a2\u30d7\u30ea\u3092\u7d42\u4e86\u3057\u307e\u3059\u3002")
                        .show(this.getActivity().getSupportFragmentManager(), "error_dialog");
            }
        }
        // Request 11000 with result 0 opens this package's page in the system application
        // settings, other results finish the activity, and request 8001 finishes it with any
        // result.
        if (requestCode == 11000) {
            if (resultCode == 0) {
                final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", this.getActivity().getPackageName(), null));
                this.startActivity(intent);
            } else {
                this.finishActivity();
            }
        }
        if (requestCode == 8001) {
            this.finishActivity();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m777_loading, container, false);
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append(this.getClass().getSimpleName()).append("#onDestroy()");
        // The drawable is cleared before recycle so that the ImageView no longer refers to a
        // recycled bitmap.
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
        }
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        if (this.resourceDownloadManager != null) {
            this.resourceDownloadManager.cancelled = true;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        new StringBuilder().append(this.getClass().getSimpleName()).append("#onResume()");
        super.onResume();
        // Runs the step deferred while stopped; onStart has already cleared stopped, so
        // runNextStep executes it instead of deferring again.
        if (this.pendingNext) {
            this.runNextStep();
            this.pendingNext = false;
        }
    }

    @Override
    public void onStart() {
        new StringBuilder().append(this.getClass().getSimpleName()).append("#onStart()");
        super.onStart();
        this.stopped = false;
    }

    @Override
    public void onStop() {
        new StringBuilder().append(this.getClass().getSimpleName()).append("#onStop()");
        super.onStop();
        // From here until onStart, runNextStep only records pendingNext.
        this.stopped = true;
    }

    /**
     * リソース移動関連のダイアログ(進捗プログレスバー、移動の確認など)
     * キャンセル不可
     */
    public static final class ResourceMoveDialog extends DefaultDialogFragment
    {
        /**
         * Null strings and -1 values are skipped, so unset DialogParams fields leave the dialog's
         * defaults. neutralText goes to setNegativeText and negativeText to setNeutralText,
         * cancelable only makes the buttons vertical, and ensureArguments is called before
         * getArguments is used for putAll.
         */
        public static ResourceMoveDialog create(final DialogParams dialogParams)
        {
            final ResourceMoveDialog resourceMoveDialog = new ResourceMoveDialog();
            if (dialogParams.title != null) {
                resourceMoveDialog.setTitle(dialogParams.title);
            }
            if (dialogParams.message != null) {
                resourceMoveDialog.setMessage(dialogParams.message);
            }
            if (dialogParams.layoutId != -1) {
                resourceMoveDialog.setContent(dialogParams.layoutId);
            }
            if (dialogParams.positiveText != null) {
                resourceMoveDialog.setPositiveText(dialogParams.positiveText);
            }
            if (dialogParams.neutralText != null) {
                resourceMoveDialog.setNegativeText(dialogParams.neutralText);
            }
            if (dialogParams.negativeText != null) {
                resourceMoveDialog.setNeutralText(dialogParams.negativeText);
            }
            if (dialogParams.dialogIdentifier != -1) {
                resourceMoveDialog.setIdentifier(dialogParams.dialogIdentifier);
            }
            if (dialogParams.cancelable) {
                resourceMoveDialog.setButtonsVertical();
            }
            resourceMoveDialog.ensureArguments();
            if (dialogParams.arguments != null) {
                resourceMoveDialog.getArguments().putAll(dialogParams.arguments);
            }
            return resourceMoveDialog;
        }
        
        @Override
        public final int getDefaultDialogId()
        {
            // The same id for every instance, matching the 1200 under which LoadingFragment
            // registers ResourceMoveDialogCallback.
            return 1200;
        }
        
        @Override
        public final void onActivityCreated(final Bundle bundle)
        {
            super.onActivityCreated(bundle);
            // The dialog is made non-cancelable whatever DialogParams.cancelable held.
            this.setCancelable(false);
        }
        
        @Override
        public final void onDestroy()
        {
            super.onDestroy();
            // Stops the 100 ms ProgressTimerTask that onStart scheduled.
            if (this.timer != null) {
                this.timer.cancel();
            }
        }

        @Override
        public final void onStart() {
            super.onStart();
            final Bundle arguments = this.getArguments();
            // Only dialog 20 gets the progress views, and the bar's max is the total in KiB; for
            // example 10,485,760 bytes gives 10,240. RateLimiter and Timer are created once so
            // that a repeated onStart does not schedule a second timer, while the progress
            // listener is set again on each start.
            if (arguments.containsKey("dialog_identifier_key") && arguments.getInt("dialog_identifier_key") == 20) {
                final Dialog dialog = this.getDialog();
                final long long1 = arguments.getLong("total_size");
                final boolean boolean1 = arguments.getBoolean("direction");
                this.percentText = (TextView)dialog.findViewById(R.id.progressPercent);
                this.progressBar = (ProgressBar)dialog.findViewById(R.id.downloadProgressBar);
                ((TextView)dialog.findViewById(R.id.resourceMoveLabel)).setText(boolean1 ? "外部ストレージへ移動中" : "内部ストレージへ移動中");
                this.progressBar.setMax((int)(long1 / 1024L));
                if (this.counter == null) {
                    this.counter = new RateLimiter(102400L);
                }
                StorageUtil.setProgressListener(new ProgressListener(this));
                this.totalSize = long1;
                if (this.timer == null) {
                    (this.timer = new Timer()).schedule(new ProgressTimerTask(this), 0L, 100L);
                }
            }
        }
        
        /**
         * Fields filled in onStart and used by the progress updates; percentFormat keeps one
         * decimal place, so 12.34 formats as 12.3, and transferred starts at 0.
         */
        TextView percentText;
        ProgressBar progressBar;
        long totalSize;
        private Timer timer;
        long transferred = 0L;
        final DecimalFormat percentFormat = new DecimalFormat("0.0");
        RateLimiter counter;
        Handler handler;

        /**
         * For create, -1 and null mean unset and are skipped; cancelable defaults to false and
         * only affects button layout.
         */
        public static final class DialogParams
        {

            Bundle arguments;
            boolean cancelable = false;
            int dialogIdentifier = -1;
            int layoutId = -1;
            String message;
            String negativeText;
            String neutralText;
            String positiveText;
            String title;
        }
    }

    /**
     * ローディング中に順番に実行される1ステップ
     */
    protected interface StepExecutor {
        /**
         * One loading step; runNextStep removes it from the queue before calling execute, so it
         * runs once unless it is queued again.
         */
        void execute();
    }
}
