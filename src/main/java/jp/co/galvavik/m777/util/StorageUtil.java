/*
 * Keeps the game's data either in the folder from getExternalFilesDir or on a removable, writable
 * storage root, and copies it between the two. An int status, saved through CounterStore, holds a
 * storage code in its low 12 bits and flag bits in 0xf000. Code 3 makes getStorageRootDir return
 * the outer root; any other code gives the inner folder. init must run first: it records the
 * roots, finds an outer root holding the m7sst.dat anchor and reconciles the saved status with it.
 * moveStorage then starts a StorageMoveTask thread, which uses moveFiles, putAnchor and
 * cleanDirectory and reports through the static callbacks and listener.
 */
package jp.co.galvavik.m777.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.preference.CounterStore;

/**
 * Inner領域・OUTER領域(SDカードなど)共通処理管理クラス
 */
public final class StorageUtil {

    // 共通
    private static int status;
    /**
     * Set true only at the end of a successful init on API 21 or later. While it is false,
     * moveFile and deleteFileIfMatches do nothing and moveStorage only runs the failure callback.
     */
    private static boolean initialized;
    private static long totalSize;
    /**
     * Absolute path of the app-specific external files folder. It is package-private so
     * StorageMoveTask can pick the move source and the cleanup target.
     */
    static String innerRootPath;
    /**
     * Removable, writable roots in the order ContextCompat returns them. It stays null below API
     * 21, so getFirstOuterRoot then returns null.
     */
    private static List<String> outerRoots;
    private static String packageName;

    // アンカーファイル関連
    private static String outerRootPath;

    // ファイル移動関連
    static Runnable successCallback;
    static Runnable failureCallback;
    static ProgressListener progressListener;
    /**
     * Running byte total of the current move. It includes kept files and bytes already present at
     * the destination, is reset by StorageMoveTask, and is passed to the ProgressListener.
     */
    static long movedBytes;
    /**
     * Matched with contains, so any file whose name includes one of these is counted but never
     * copied.
     */
    private static final List<String> keepFileNames = new ArrayList<>();
    /**
     * Name fragments, matched with contains, that protect a file from deletion in cleanDirectory.
     */
    private static final List<String> deleteFileNames = new ArrayList<>();
    /**
     * Checked before each entry in moveFiles, set when copying a file throws, and reset when a
     * move task starts.
     */
    static AtomicBoolean cancelled = new AtomicBoolean(false);

    // その他
    private static Handler mainHandler;

    /**
     * Returns only the storage code: a stored 0x1003 gives 3.
     */
    public static int getStatusCode() {
        int st = status & 0xfff; // マスク
        return st;
    }

    /**
     * Any exception is swallowed, leaving initialized false and the fields set after the failing
     * step unset.
     */
    public static void init(Context context) {
        try {
            packageName = context.getPackageName();
            mainHandler = new Handler(context.getMainLooper());
            File internalFileDir = context.getExternalFilesDir(null);
            innerRootPath = internalFileDir.getAbsolutePath();
            // Below API 21 only packageName, the handler and innerRootPath are set, so
            // getStorageRootDir always returns the inner folder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                initialized = false;
                return;
            }

            // 移動せずに済ませるファイル
            addKeepFileName("m7sst.dat");
            addKeepFileName("m7pref.dat");

            // 移動元の削除から除外するファイル
            addDeleteFileName("m7sst.dat");
            addDeleteFileName("m7pref.dat");

            // 外部領域を検索して outerRoot を初期化
            outerRoots = new ArrayList<>();
            // Must run before checkOuterStorageStatus, which iterates outerRoots.
            searchOuterStorage(context);

            // 外部領域の存在チェック。存在する場合は outerRootPath をセット。
            checkOuterStorageStatus();

            // ステータスをロード
            updateStatus(context);

            // 外部領域の存在チェック
            if ((status & 0xfff) == 0 && outerRootPath != null) {
                // 内部領域使用のステータスなのに、外部ルートが取得できた場合。
                // Anchorファイルから状態を復元する
                int anchored_status = readAnchorStatus();
                // Keeps the flag bits and takes the code from the anchor: a saved 0x1000 and an
                // anchor byte of 3 give 0x1003.
                setStatus(context, (status & 0xf000) | anchored_status);
            }

            // 外部領域使用のステータスなのに外部ルートが取得できなかった場合。
            // 取得できないということは使用不可のSDカードであると判断して、ステータスを内部領域を指定に変更する。
            if ((status & 0xfff) == 3 && outerRootPath == null) {
                // Example: a saved 0x1003 with no anchored root becomes 0x1000, the inner code
                // with the flag kept.
                setStatus(context, status & 0xf000);
            }
            initialized = true;
        } catch (Exception e) {
            // ignore
        }
    }

    public static void setSuccessCallback(Runnable callback) {
        successCallback = callback;
    }

    private static void addKeepFileName(String fileName) {
        keepFileNames.add(fileName);
    }



    public static void setProgressListener(ProgressListener progressListener) {
        StorageUtil.progressListener = progressListener;
    }

    /** 外部領域にアンカーファイルを作成し、ステータスを書き込む */
    static void putAnchor(boolean toOuter) {
        // Only outward moves write the anchor. The single byte 3 written here is what
        // readAnchorStatus later restores. Nothing is written when the converted path still begins
        // with innerRootPath, and exceptions, such as the one from a missing outer root, are
        // swallowed.
        if (toOuter) {
            try {
                String anchorPath = convertToOuterPath(innerRootPath + "/m7sst.dat");
                if (anchorPath != null && anchorPath.startsWith(innerRootPath)) {
                    return;
                }
                File anchorFile = new File(anchorPath);
                if (!anchorFile.exists()) {
                    anchorFile.createNewFile();
                }
                FileOutputStream outputStream = new FileOutputStream(anchorFile);
                try {
                    outputStream.write(3);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void updateStatus(Context context) {
        // ステータスを取得
        status = CounterStore.loadStatus(context);
    }

    /**
     * Writes through CounterStore only when the value changes, so the field and the saved value
     * match after each call.
     */
    static void setStatus(Context context, int status) {
        if (status == StorageUtil.status) {
            // 同じなら何もしない
            return;
        }
        CounterStore.saveStatus(context, status);
        StorageUtil.status = status;
    }

    /**
     * Adds file lengths under dir, recursively, into the shared totalSize, so callers must zero it
     * first. Directories whose listFiles returns null are skipped.
     */
    private static void measureSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                measureSize(file);
            } else {
                totalSize += file.length();
            }
        }
    }

    /**
     * Walks src depth-first and hands each file to moveFile, returning early once cancelled is
     * set.
     */
    static void moveFiles(File src, boolean toOuter) throws Exception {
        for (File file : src.listFiles()) {
            if (cancelled.get()) {
                return;
            }
            if (file.isDirectory()) {
                moveFiles(file, toOuter);
            } else {
                try {
                    moveFile(file, toOuter);
                } catch (Exception e) {
                    // Sets cancelled and rethrows, which ends the whole walk and reaches the catch
                    // block in StorageMoveTask.
                    cancelled.set(true);
                    throw e;
                }
            }
        }
    }

    public static void setFailureCallback(Runnable callback) {
        failureCallback = callback;
    }

    private static void addDeleteFileName(String fileName) {
        deleteFileNames.add(fileName);
    }

    /**
     * Tests the 0x1000 bit. StorageMoveTask sets it after a completed move, and init,
     * useInnerStorage and useOuterStorage keep it.
     */
    public static boolean isDontShowAgain() {
        int st = status & 0xf000; // マスク
        return (st & 0x1000) != 0;
    }

    /** @return ゲーム内領域のファイルサイズ合計 */
    public static long getInnerStorageSize() {
        totalSize = 0;
        if (innerRootPath != null) {
            measureSize(new File(innerRootPath));
        }
        return totalSize;
    }

    /** @return SDカード内に置き換えた先のパス */
    private static String convertToOuterPath(String innerPath) {
        // Swaps the inner root prefix for the first outer root, so <inner>/a/b.dat becomes
        // <outer>/a/b.dat.
        return innerPath.replaceAll(innerRootPath, getFirstOuterRoot());
    }

    public static void useInnerStorage(Context context) {
        setStatus(context, status & 0xf000);
    }

    /**
     * Deletes every file under dir except those protected by deleteFileNames. Each subdirectory is
     * emptied before its own delete is tried, and dir itself is kept.
     */
    static void cleanDirectory(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                cleanDirectory(file);
                file.delete();
            } else {
                deleteFileIfMatches(file);
            }
        }
    }

    /**
     * Copies one file to the matching path under the other root and leaves the source for
     * cleanDirectory. It returns false without copying when not initialized, for a directory, or
     * when the destination path lacks the package name.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean moveFile(File srcFile, boolean toOuter) throws Exception {
        if (!initialized || srcFile == null) {
            return false;
        }
        if (srcFile.isDirectory()) {
            return false;
        }

        String destPath;

        if (toOuter) {
            destPath = convertToOuterPath(srcFile.getAbsolutePath());
        } else {
            // Inward moves map the first outer root prefix back to innerRootPath.
            destPath = srcFile.getAbsolutePath().replaceAll(getFirstOuterRoot(), innerRootPath);
        }

        if (destPath == null) {
            return false;
        }
        if (!destPath.contains(packageName)) {
            // ゲーム領域以外のファイルは操作しない
            return false;
        }

        String srcFileName = srcFile.getName();
        // Kept files are added to movedBytes without being copied and without a progress call.
        for (String keep : keepFileNames) {
            if (srcFileName.contains(keep)) {
                movedBytes += srcFile.length();
                return true;
            }
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        File destFile = new File(destPath);

        try {

            // Creates missing parent folders and an empty destination so its length can serve as
            // the resume point.
            if (!destFile.exists()) {
                File parentDir = destFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                destFile.createNewFile();
            }

            long existDestFileSize = destFile.length();
            long destFileSize;
            // Example: a 300 KB source with 128 KB already at the destination skips and counts
            // those 128 KB, then appends the rest in one 128 KB read followed by one of 44 KB.
            if (srcFile.length() != existDestFileSize) {
                inputStream = new FileInputStream(srcFile);
                movedBytes += existDestFileSize;
                inputStream.skip(existDestFileSize);

                outputStream = new FileOutputStream(destFile, true);

                byte[] buffer = new byte[1024 * 128];
                int readByte;
                while ((readByte = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readByte);
                    movedBytes += readByte;

                    // Reads the field once so the null check and the call use the same listener.
                    StorageUtil.ProgressListener listener = progressListener;
                    if (listener != null) {
                        listener.onProgress(movedBytes);
                    }
                }
            } else {
                // Equal lengths mean an earlier run already copied this file, so only progress is
                // reported.
                destFileSize = existDestFileSize;
                movedBytes += destFileSize;
                StorageUtil.ProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(movedBytes);
                }
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return true;
    }

    /** @return SDカード内のゲームファイルサイズの合計  */
    public static long getOuterStorageSize() {
        totalSize = 0;
        // Prefers the root holding the anchor and falls back to the first removable root.
        String rootPath = outerRootPath != null ? outerRootPath : getFirstOuterRoot();
        if (rootPath != null) {
            measureSize(new File(rootPath));
        }
        return totalSize;
    }

    public static void useOuterStorage(Context context) {
        setStatus(context, (status & 0xf000) | 1);
    }

    /** deleteFileNames のいずれにも名前が該当しないゲーム領域内のファイルを削除する */
    private synchronized static void deleteFileIfMatches(File file) {
        if (!initialized || file == null) {
            return;
        }

        try {
            if (!file.isFile()) {
                return;
            }

            String filePath = file.getAbsolutePath();
            if (filePath == null) {
                return;
            }

            // Only files whose path contains the package name are deleted. Because names are
            // matched with contains, a file named m7sst.dat.bak is also kept.
            if (filePath.contains(packageName)) {
                String filename = file.getName();
                for (String del : deleteFileNames) {
                    if (filename.contains(del)) {
                        return;
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static void moveStorage(Context context) {

        // With nothing to move between, only the failure callback is run and cleared;
        // successCallback and progressListener stay set.
        boolean esdRoot = !initialized || innerRootPath == null || getFirstOuterRoot() == null;
        if (esdRoot) {
            if (failureCallback != null) {
                failureCallback.run();
                failureCallback = null;
            }
            return;
        }
        int st = status & 0xfff; // マスク

        // Codes 3 and 5 move inward and every other code moves outward, so 0, 1, 2 and 4 all go
        // out.
        boolean toOuter = (st != 3 && st != 5);
        new Thread(new StorageMoveTask(toOuter, context)).start();
    }

    public static boolean hasEnoughInnerSpace() {
        long bytesNeed = getOuterStorageSize();
        // Example: 50 MB on the outer root needs more than 60 MB usable in the inner folder, and
        // equality fails the check.
        bytesNeed += 10 * 1024 * 1024; // 10mb 余白
        long bytesAvailable = 0;

        if (innerRootPath != null) {
            File innerRootDir = new File(innerRootPath);
            if (innerRootDir.exists()) {
                bytesAvailable = innerRootDir.getUsableSpace();
            }
        }
        return (bytesNeed < bytesAvailable);
    }

    @TargetApi (21)
    private static void searchOuterStorage(Context context) {

        // Returns at once if init has not created outerRoots.
        if (outerRoots == null) {
            return;
        }

        for (File f : ContextCompat.getExternalFilesDirs(context, null)) {
            if (f == null) {
                continue;
            }

            String path = f.getAbsolutePath();
            // Only removable roots that can be written are kept, and null entries are skipped.
            if (Environment.isExternalStorageRemovable(f)) {
                // sdcard
                if (f.canWrite()) {
                    outerRoots.add(path);
                }
            }
        }
    }


    public static boolean hasEnoughOuterSpace() {
        long bytesNeed = getInnerStorageSize();
        bytesNeed += 10 * 1024 * 1024; // 10mb 余白
        long bytesAvailable = 0;

        // Measures against the anchored root if known, otherwise the first removable root.
        String destPath = (outerRootPath != null ? outerRootPath : getFirstOuterRoot());
        if (destPath != null) {
            File insertRootDir = new File(destPath);
            if (insertRootDir.exists()) {
                bytesAvailable = insertRootDir.getUsableSpace();
            }
        }
        return (bytesNeed < bytesAvailable);
    }

    /** @return SDの一番最初のルートパス */
    public static String getFirstOuterRoot() {
        if (outerRoots != null && outerRoots.size() > 0) {
            return outerRoots.get(0);
        } else {
            return null;
        }
    }

    public static String getStorageRootDir() {
        // After init on API 21 or later, code 3 picks outerRootPath. Every other code, including 4
        // and 5 during a move, picks the inner folder.
        if (initialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int st = status & 0xfff; // マスク
            String rootDir;
            if (st == 3) {
                rootDir = outerRootPath;
            } else {
                rootDir = innerRootPath;
            }
            return rootDir;
        } else {
            return innerRootPath;
        }
    }

    static void checkOuterStorageStatus() {
        // outerRootPath ends up as the last existing root holding m7sst.dat. It is left unchanged
        // when no root has the anchor.
        for (String outer : outerRoots) {
            File outer_dir = new File(outer);
            if (!outer_dir.exists()) {
                continue;
            }
            File anchor_file = new File((outer + "/m7sst.dat"));
            if (!anchor_file.exists()) {
                continue;
            }
            outerRootPath = outer;
        }
    }

    /** @return 本来のストレージの状態 */
    private static int readAnchorStatus() {
        int anchored_status = 0;

        try {
            String anchorPath = convertToOuterPath(innerRootPath + "/m7sst.dat");
            // Returns 0 when the converted path still starts with innerRootPath. Any exception,
            // such as a missing outer root, also leaves 0.
            if (anchorPath != null && anchorPath.startsWith(innerRootPath)) {
                return 0;
            }

            File anchorFile = new File(anchorPath);
            if (anchorFile.exists()) {
                FileInputStream inputStream = new FileInputStream(anchorFile);
                try {
                    // Reads only the first byte, matching the single byte putAnchor writes.
                    anchored_status = inputStream.read();
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return anchored_status;
    }

    /** プログレス通知インタフェース */
    public interface ProgressListener {
        /**
         * Called on the move thread after each copied chunk and each already-complete file, with
         * the running byte total.
         */
        void onProgress(long movedBytes);
    }
}
