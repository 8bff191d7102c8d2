/*
 * Downloads a list of resources one by one into per-resource save directories, resuming partial
 * files with HTTP Range requests and driving the dialogs around each step. A confirm dialog comes
 * first; startDownload then runs a DownloadTask per resource. Its background step streams bytes to
 * disk, and its post-execute step shows either a retry dialog or a data-check dialog that starts
 * DataCheckThread. The constructor registers a DialogClickHandler under 1100, the id
 * ProgressDialog2 reports as its default. Worker loops send progress through main-thread handlers,
 * throttled by RateLimiter, and stop once the shared cancelled flag is set.
 */
package jp.co.galvavik.m777.client;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.dialog2.ActionRegistry;
import jp.co.galvavik.m777.dialog2.InfoLogger;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.StorageUtil;

/**
 * リソースのダウンロードを行う
 */
public final class ResourceDownloadManager {
	/**
	 * Handles one resource's download. The constructor prepares the progress dialog and target
	 * file, and onPreExecute shows the dialog. doInBackground fetches the bytes off the UI thread,
	 * and onPostExecute reports failure or starts the data check.
	 */
	final class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		private final FragmentActivity activity;
		final ResourceDownloadManager manager = ResourceDownloadManager.this;
		final DownloadCallback callback;
		final ProgressDialog2 dialog;
		final ResourceInfo resource;
		/**
		 * Save directory plus the resource's getDownloadUrl value; downloadToFile refuses it if
		 * its canonical path falls outside that directory.
		 */
		final File targetFile;

		private DownloadTask(final FragmentActivity activity, final ResourceInfo resource, final DownloadCallback callback) {
			this.activity = activity;
			this.resource = resource;
			this.callback = callback;
			ProgressDialog2.DialogArgs dialogArgs = new ProgressDialog2.DialogArgs();
			// onActivityCreated checks for type 20 before wiring up the size, count and progress
			// views from the extras below.
			dialogArgs.dialogType = 20;
			dialogArgs.title = "ダウンロード通信中...";
			dialogArgs.negativeLabel = "キャンセル";
			dialogArgs.layoutRes = R.layout.m7_resource_download_dialog;
			Bundle extras = new Bundle();
			extras.putLong("total_size", resource.getSize());
			extras.putInt("total_file_num", resources.size());
			// 1-based position shown in the dialog, e.g. the third of five resources shows 3 of 5.
			int currentIndex = resources.indexOf(resource) + 1;
			extras.putInt("current_file", currentIndex);
			dialogArgs.extras = extras;
			this.dialog = ProgressDialog2.create(dialogArgs);
			// Creates the save directory up front so the file can later be opened for writing.
			File fullDLDir = ensureDirectory(resource);
			String fileName = resource.getDownloadUrl();
			targetFile = new File(fullDLDir, fileName);

			new StringBuilder("fileNameToSave: ").append(targetFile.getAbsolutePath());
			new StringBuilder("DirectoryName: ").append(resource.getDisplayName());
			new StringBuilder("AbsoluteDirectoryName: ").append(resource.getFileName());
			new StringBuilder("ResourceFileNameToSave: ").append(resource.getDownloadUrl());
			new StringBuilder("ResourceFileNameToDownload: ").append(resource.getVersion());
			new StringBuilder("TotalFileSize(): ").append(resource.getSize());
			new StringBuilder("Crc32CheckSum(): ").append(resource.getChecksum());
		}

		/**
		 * Computes the CRC32 of the whole file while posting percent progress to the dialog.
		 * RateLimiter(1) posts only when the percent rises by at least one, e.g. a 2048-byte file
		 * reports 50 after the first 1024-byte read. Cancelling stops reading early, and the value
		 * returned then covers only the bytes read.
		 */
		long computeChecksum(final File file, final ProgressDialog2 dialog) throws IOException {
			FileInputStream fis = new FileInputStream(file);
			try {
				CheckedInputStream cis = new CheckedInputStream(fis, new CRC32());
				try {
					RateLimiter rateLimiter = new RateLimiter(1L);
					long fileSize = file.length();
					byte[] buffer = new byte[1024];
					long bytesRead = 0L;
					while (!cancelled) {
						int read = cis.read(buffer);
						if (read <= 0) {
							break;
						}
						bytesRead += (long)read;
						int progress = (int)((double)bytesRead / fileSize * 100.0);
						rateLimiter.shouldTrigger(progress);
						if (rateLimiter.accepted) {
							// The handler is created lazily on the dialog activity's main looper.
							// While the dialog has no activity, the update is skipped and reading
							// goes on.
							if (dialog.handler == null) {
								if (dialog.getActivity() == null) {
									continue;
								}
								Looper mainLooper = dialog.getActivity().getMainLooper();
								dialog.handler = new Handler(mainLooper);
							}
							dialog.handler.post(new ProgressUpdater(dialog, progress));
						}
					}
					return cis.getChecksum().getValue();
				} finally {
					cis.close();
				}
			} finally {
				fis.close();
			}
		}

		/**
		 * Builds the URL and downloads into targetFile, returning false on failure. Socket errors
		 * keep the partial file so a later attempt can resume it with Range. Any other exception
		 * deletes the file first.
		 */
		private Boolean downloadInBackground() {
			boolean result = true;
			try {
				if (resource instanceof SummaryProvider) {
					SummaryProvider summary = (SummaryProvider) resource;
					// Resources that provide a summary use that summary as the prefix before the
					// version. Others use the base URL, the resource's mime type as a path
					// segment, and the version.
					String path = summary.getSummary() + resource.getVersion();
					downloadToFile(path, targetFile, resource);
					return result;
				} else {
					String baseUrl = mBaseUrl + resource.getMimeType() + "/" + resource.getVersion();
					downloadToFile(baseUrl, targetFile, resource);
					return result;
				}
			} catch (SocketException e) {
				result = false;
				return result;
			} catch (SocketTimeoutException e) {
				result = false;
				return result;
			} catch (Exception e) {
				deleteResourceFile(ResourceDownloadManager.this, resource);
				result = false;
			}
			return result;
		}

		/**
		 * Precondition: the target must lie inside the save directory, or this throws IOException.
		 * A file already at least the expected size is treated as done, and no request is sent.
		 */
		private void downloadToFile(final String url, final File file, final ResourceInfo resource) throws SocketException, SocketTimeoutException, IOException {
			if (!isWithinDirectory(new File(resolveSaveDir(resource)), file)) {
				throw new IOException("invalid file name: " + resource.getDownloadUrl());
			}
			long existingLength = file.length();
			if (existingLength >= resource.getSize()) {
				return;
			}
			// 取得済みの位置から続きを要求し、ファイルに追記する
			Request request = new Request.Builder()
					.header("Connection", "Keep-Alive")
					.header("Range", "bytes=" + existingLength + "-")
					.method("GET", null)
					.url(url)
					.build();
			// The HttpClientManager path is tried first. If it throws for any reason, the same
			// request is sent by a plain OkHttpClient with 20-second connect and read timeouts.
			Response response;
			try {
				HttpClientManager clientManager = new HttpClientManager("resource-server.example");
				response = clientManager.execute(request);
			} catch (Exception e) {
				response = new OkHttpClient.Builder()
						.connectTimeout(20000L, TimeUnit.MILLISECONDS)
						.readTimeout(20000L, TimeUnit.MILLISECONDS)
						.build().newCall(request).execute();
			}
			// A non-2xx status closes the response and throws, which downloadInBackground treats
			// as a general failure that deletes the file.
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("HTTP " + response.code());
			}
			// Resets the counter when the server ignored Range, so progress counts from zero, e.g.
			// a 200 reply with 4096 bytes already on disk counts from 0, not 4096.
			boolean append = response.code() == 206;
			if (!append) {
				existingLength = 0L;
			}
			long totalSize = resource.getSize();
			long now = System.currentTimeMillis();
			AtomicLong bytesTransferred = new AtomicLong(existingLength);
			Timer timer = new Timer();
			// ElapsedTimeTask runs once a second, starting after one second, and reads the shared
			// byte counter. The outer finally cancels it.
			timer.schedule(new ElapsedTimeTask(this, now, bytesTransferred, existingLength, totalSize), 1000L, 1000L);
			InputStream ins = response.body().byteStream();
			try {
				BufferedInputStream bis = new BufferedInputStream(ins, 1024);
				// A 206 reply starts at existingLength and is appended to the bytes already on disk;
				// any other success holds the whole file and rewrites it.
				FileOutputStream fos = new FileOutputStream(file, append);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
					try {
						byte[] buffer = new byte[1024];
						// For a download starting at zero, progress is posted to the main thread
						// only after every further 102,400 bytes: at 102,400, 204,800 and so on.
						// The loop ends at the end of the stream or when cancelled is set.
						RateLimiter rateLimiter = new RateLimiter(102400L);
						while (!cancelled) {
							int read = bis.read(buffer);
							if (read <= 0) {
								break;
							}
							bos.write(buffer, 0, read);
							bytesTransferred.addAndGet((long)read);
							long transferred = bytesTransferred.get();
							rateLimiter.shouldTrigger(transferred);
							if (rateLimiter.accepted) {
								mainHandler.post(new TransferProgressTask(this, bytesTransferred));
							}
						}
					} finally {
						// Buffered bytes are flushed even on error or cancel, so the partial file
						// holds everything read and a later Range request resumes from there.
						bos.flush();
						bos.close();
					}
				} finally {
					fos.flush();
					fos.close();
					bis.close();
				}
			} finally {
				// Cancelling the timer here stops the elapsed-time updates however the copy ended.
				ins.close();
				timer.cancel();
				response.close();
			}
		}

		/**
		 * Logs the current resource through InfoLogger, then shows the type 70 dialog with retry
		 * and exit buttons.
		 */
		void showResultDialog(final String title, final String message) {
			InfoLogger.log("CurrentResourceInfo", resource);
			ProgressDialog2.DialogArgs dialogArgs = new ProgressDialog2.DialogArgs();
			dialogArgs.dialogType = 70;
			dialogArgs.title = title;
			dialogArgs.message = message;
			dialogArgs.positiveLabel = "再ダウンロード";
			dialogArgs.negativeLabel = "終了する";
			ProgressDialog2 dialog = ProgressDialog2.create(dialogArgs);
			dialog.show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
		}

		@Override
		protected final Boolean doInBackground(final Void... params) {
			return downloadInBackground();
		}

		@Override
		protected final void onPostExecute(final Boolean success) {
			// If the activity is paused when the task ends, the activity is finished and no dialog
			// is touched.
			if (((M777Activity)activity).paused) {
				((M777Activity)activity).finish();
				return;
			}
			dialog.dismiss();
			// A cancelled run only closes the progress dialog and shows no follow-up dialog.
			if (cancelled != false) {
				return;
			}
			// On failure, shows the retry dialog and sets failed; nothing is retried here.
			if (!success) {
				showResultDialog("ダウンロードエラー", "ダウンロードに失敗しました。\n\n通信環境の良い場所でWi-Fi等のご利用をお勧め致します。");
				failed = true;
				return;
			}
			int totalCount = resources.size();
			int currentCount = resources.indexOf(resource) + 1;
			ProgressDialog2.DialogArgs dialogArgs = new ProgressDialog2.DialogArgs();
			dialogArgs.dialogType = 30;
			dialogArgs.title = "データチェック";
			dialogArgs.message = "データチェック処理を実行中 (" + currentCount + " / " + totalCount + ")";
			dialogArgs.layoutRes = R.layout.m7_dialog_progressbar;
			ProgressDialog2 dialog = ProgressDialog2.create(dialogArgs);
			dialog.show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
			// The data check runs on a separate DataCheckThread, which is given this task and the
			// type 30 dialog.
			DataCheckThread checkThread = new DataCheckThread(this, dialog);
			checkThread.start();
		}

		@Override
		protected final void onPreExecute() {
			dialog.show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
		}
	}

	/**
	 * DefaultDialogFragment used for every dialog here, built from a DialogArgs. For the type 20
	 * download dialog it also holds the views and the handler that progress updates write to.
	 */
	public static final class ProgressDialog2 extends DefaultDialogFragment {
		public static final class DialogArgs {
			Bundle extras;
			int layoutRes;
			String message;
			String title;
			String negativeLabel;
			String positiveLabel;
			int dialogType;
			String extraLabel;

			/**
			 * -1 marks layoutRes and dialogType as unset, so create skips them.
			 */
			public DialogArgs() {
				layoutRes = -1;
				dialogType = -1;
			}
		}

		Handler handler;
		TextView sizeView;
		TextView finishTimeView;
		ProgressBar progressBar;

		/**
		 * Copies only the fields that were set onto a new fragment, then merges extras into its
		 * arguments. negativeLabel fills the positive-text slot and positiveLabel fills the
		 * negative-text slot, as in showDialog, which sets only negativeLabel.
		 */
		public static ProgressDialog2 create(final DialogArgs args) {
			ProgressDialog2 fragment = new ProgressDialog2();
			if (args.title != null) {
				fragment.setTitle(args.title);
			}
			if (args.message != null) {
				fragment.setMessage(args.message);
			}
			if (args.layoutRes != -1) {
				fragment.setContent(args.layoutRes);
			}
			if (args.negativeLabel != null) {
				fragment.setPositiveText(args.negativeLabel);
			}
			if (args.positiveLabel != null) {
				fragment.setNegativeText(args.positiveLabel);
			}
			if (args.extraLabel != null) {
				fragment.setNeutralText(args.extraLabel);
			}
			if (args.dialogType != -1) {
				fragment.setIdentifier(args.dialogType);
			}
			fragment.ensureArguments();
			if (args.extras != null) {
				Bundle target = fragment.getArguments();
				target.putAll(args.extras);
			}
			return fragment;
		}

		@Override
		public final int getDefaultDialogId() {
			return 1100;
		}

		/**
		 * For the download dialog, looks up its views and fills the totals from the extras. The
		 * progress bar counts kilobytes, e.g. total_size 5,242,880 gives a maximum of 5120.
		 */
		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Bundle args = getArguments();
			boolean hasValue;
			if (!args.containsKey("dialog_identifier_key")) {
				hasValue = false;
			} else {
				hasValue = true;
			}
			if (hasValue && args.getInt("dialog_identifier_key") == 20) {
				Dialog dialogInstance = getDialog();
				long totalSize = args.getLong("total_size");
				int totalFiles = args.getInt("total_file_num");
				int currentFile = args.getInt("current_file");
				sizeView = (TextView) dialogInstance.findViewById(R.id.currentFileSizeTextView);
				finishTimeView = (TextView) dialogInstance.findViewById(R.id.finishTimeTextView);
				progressBar = (ProgressBar) dialogInstance.findViewById(R.id.downloadProgressBar);
				TextView totalSizeView = (TextView) dialogInstance.findViewById(R.id.totalFileSizeTextView);
				TextView totalCountView = (TextView) dialogInstance.findViewById(R.id.totalFileCountTextView);
				TextView currentCountView = (TextView) dialogInstance.findViewById(R.id.currentFileCountTextView);
				progressBar.setMax((int)(totalSize / 1024));
				totalSizeView.setText(TransferStats.formatBytes(totalSize));
				totalCountView.setText(String.valueOf(totalFiles));
				currentCountView.setText(String.valueOf(currentFile));
			}
		}
	}

	public interface DownloadCallback {
		void onConfirmed();
	}

	/**
	 * Static, so every manager shares it: the latest task started. showDownloadConfirm cancels and
	 * clears it before showing a new confirm.
	 */
	static DownloadTask currentTask;
	/**
	 * Given to the last resource's task; earlier resources get a NextDownloadCallback instead.
	 */
	public DownloadCallback callback;
	public boolean failed = false;
	public boolean completed;
	/**
	 * Set by markCancelled. The copy and checksum loops check it on each 1024-byte chunk, and
	 * onPostExecute then skips the follow-up dialogs.
	 */
	public boolean cancelled;
	private boolean initialized;
	public final FragmentActivity activity;
	private final String mBaseUrl;
	public String version;
	public final List<ResourceInfo> resources;
	/**
	 * Main-thread handler used by the copy loop to post progress and by postAborted.
	 */
	public final Handler mainHandler;

	public ResourceDownloadManager(final FragmentActivity activity, final String baseUrl, final List<ResourceInfo> resources) {
		this.completed = false;
		this.cancelled = false;
		this.initialized = false;
		this.version = "1.0";
		Looper mainLooper = activity.getMainLooper();
		this.mainHandler = new Handler(mainLooper);
		this.resources = resources;
		this.activity = activity;
		this.mBaseUrl = baseUrl;
		this.initialized = false;
		try {
			// The version comes from the first resource's getMimeType; an empty list or any
			// exception leaves it at 1.0.
			ResourceInfo info = resources.get(0);
			this.version = info.getMimeType();
		} catch (Exception e) {
		}
		new StringBuilder("mBaseUrl: ").append(mBaseUrl);
		if (AppLauncher.isDebuggable()) {
			for (ResourceInfo info : resources) {
				new StringBuilder("   DirectoryName: ").append(info.getDisplayName());
				new StringBuilder("   Crc32CheckSum: ").append(info.getChecksum());
				new StringBuilder("   RequiredStorageSpace: ").append(info.getLastModified());
				new StringBuilder("   ResourceFileNameToDownload: ").append(info.getVersion());
				new StringBuilder("   ResourceFileNameToSave: ").append(info.getDownloadUrl());
				new StringBuilder("   ResourceVersion: ").append(info.getMimeType());
				new StringBuilder("   TotalFileSize: ").append(info.getSize());
			}
		}
		// Registers the click handler under 1100, the id ProgressDialog2 returns from
		// getDefaultDialogId.
		ActionRegistry.register(1100, new DialogClickHandler(this));
	}

	/**
	 * Sums getLastModified over all resources. showDownloadConfirm turns the sum into whole binary
	 * megabytes, e.g. 157,286,400 becomes 150.
	 */
	public static long totalSize(final List<ResourceInfo> resources) {
		long totalSize = 0L;
		for (final ResourceInfo info : resources) {
			totalSize += info.getLastModified();
		}
		return totalSize;
	}

	/**
	 * Returns the directory from resolveSaveDir, creating it and its parents when absent.
	 */
	public static File ensureDirectory(ResourceInfo info) {
		String saveDir = resolveSaveDir(info);
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
			new StringBuilder("mkdir: ").append(dir.getAbsolutePath());
		}
		return dir;
	}

	public static void clearCurrentTask() {
		currentTask = null;
	}

	/**
	 * Type 99 notice with one button, whose label goes in negativeLabel.
	 */
	final void showDialog(final String title, final String message, final String buttonLabel) {
		ProgressDialog2.DialogArgs dialogArgs = new ProgressDialog2.DialogArgs();
		dialogArgs.dialogType = 99;
		dialogArgs.title = title;
		dialogArgs.message = message;
		dialogArgs.negativeLabel = buttonLabel;
		ProgressDialog2 dialog = ProgressDialog2.create(dialogArgs);
		dialog.show(this.activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
	}

	/**
	 * Type 10 warning offering to continue or quit, shown through the manager's activity.
	 */
	static void showNetworkWarning(final ResourceDownloadManager manager) {
		StringBuilder message = new StringBuilder();
		message.append("3G回線の場合、ダウンロード完了まで長時間かかります。\n\n");
		message.append("Wi-Fi等のご利用をお勧め致します。");
		ProgressDialog2.DialogArgs dialogArgs = new ProgressDialog2.DialogArgs();
		dialogArgs.title = "通信回線の注意";
		dialogArgs.dialogType = 10;
		dialogArgs.message = message.toString();
		dialogArgs.positiveLabel = "続ける";
		dialogArgs.negativeLabel = "終了する";
		ProgressDialog2 dialog = ProgressDialog2.create(dialogArgs);
		dialog.show(manager.activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
	}

	static void showInsufficientSpace(final ResourceDownloadManager manager, final long requiredSpace) {
		// Uses decimal megabytes and truncates, e.g. 3,900,000 bytes reads as 3MB short. The
		// confirm dialog uses 1,048,576-byte megabytes instead.
		long MB = 1000000L;
		long insufficient = requiredSpace / MB;
		String message = "空き容量が不足しています。\n"
				+ "(" + insufficient + "MB不足)\n"
				+ "必要な空き容量を用意してから再度ダウンロードをお試しください。\n"
				+ "※一部端末では端末本体の空き容量が必要になります。";
		manager.showDialog("空容量不足", message, "終了する");
	}

	/**
	 * Cancels any running task, then builds the type 1 yes/no confirm with the total size, adding
	 * the save directory in debuggable builds.
	 */
	static void showDownloadConfirm(final ResourceDownloadManager manager, final ResourceInfo resource) {
		StringBuilder message = new StringBuilder();
		LinearLayout layout = new LinearLayout(manager.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		message.append("ダウンロードを開始します。\nよろしいでしょうか。\n");
		long totalSize_MB = totalSize(manager.resources) / 1048576L;
		message.append("\n合計サイズ：約" + totalSize_MB + "MB");
		if (AppLauncher.isDebuggable()) {
			FragmentActivity activity = manager.activity;
			String saveDir = resolveSaveDir(resource);
			String saveDirMessage = "保存先：" + saveDir;
			LayoutInflater inflater = LayoutInflater.from(activity);
			TextView textView = (TextView)inflater.inflate(R.layout.m777_dialog_download_text, null);
			textView.setHorizontallyScrolling(false);
			textView.setTextSize(18.0f);
			Typeface typeface = Typeface.DEFAULT_BOLD;
			int style = 0;
			textView.setTypeface(typeface, style);
			textView.setText(saveDirMessage);
			textView.setPadding(18, 2, 18, 2);
			textView.setTextSize(16.0f);
			layout.addView(textView);
			String wrappedSaveDir = "\n\n保存先：" + resolveSaveDir(resource);
			message.append(wrappedSaveDir);
		}
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
		InfoLogger.log("ResourceInfo", resource);
		ProgressDialog2.DialogArgs dialogArgs = new ProgressDialog2.DialogArgs();
		dialogArgs.dialogType = 1;
		dialogArgs.title = "ダウンロード";
		dialogArgs.message = message.toString();
		dialogArgs.negativeLabel = "いいえ";
		dialogArgs.positiveLabel = "はい";
		ProgressDialog2 dialog = ProgressDialog2.create(dialogArgs);
		dialog.show(manager.activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
	}

	// 最後のリソース以外は、完了後に次のリソースのダウンロードへ進む
	static void startDownload(final ResourceDownloadManager manager, final ResourceInfo resource) {
		DownloadTask task;
		if (manager.resources.indexOf(resource) + 1 < manager.resources.size()) {
			task = manager.new DownloadTask(manager.activity, resource, new NextDownloadCallback(manager, resource));
		} else {
			task = manager.new DownloadTask(manager.activity, resource, manager.callback);
		}
		// Stored before execute so that a later showDownloadConfirm can cancel it.
		currentTask = task;
		task.execute(new Void[0]);
	}

	/**
	 * Uses the resource's getFileName as the directory when it is non-empty; otherwise uses the
	 * storage root plus the display name.
	 */
	static String resolveSaveDir(ResourceInfo info) {
		String dir = info.getFileName();
		if (dir == null || dir.equals("")) {
			return StorageUtil.getStorageRootDir() + "/" + info.getDisplayName();
		}
		return dir;
	}

	/**
	 * Deletes the resource's file only if it resolves inside the base directory and exists. With
	 * no getFileName, the base falls back to getExternalFilesDir(null) plus the display name.
	 */
	static void deleteResourceFile(final ResourceDownloadManager manager, final ResourceInfo resource) {
		new StringBuilder("#delete(): ").append(resource.getDownloadUrl());
		String fileName = resource.getFileName();
		boolean isNotEmpty = !(fileName == null || fileName.equals(""));
		File baseDir = new File(isNotEmpty ? fileName : manager.activity.getExternalFilesDir(null) + "/" + resource.getDisplayName());
		File dir = new File(baseDir, resource.getDownloadUrl());
		new StringBuilder("   file: ").append(dir.getAbsolutePath());
		if (isWithinDirectory(baseDir, dir) && dir.exists()) {
			new StringBuilder("   delete: ").append(dir.getAbsolutePath());
			dir.delete();
		}
	}

	// 実行中のダウンロードとデータチェックを止める
	static boolean markCancelled(final ResourceDownloadManager manager) {
		// Only raises the flag; running loops notice it at their next chunk and stop.
		manager.cancelled = true;
		return true;
	}

	/**
	 * Posts AbortedRunnable to the main thread so the exit notice can be shown from any thread.
	 */
	static void postAborted(final ResourceDownloadManager manager) {
		manager.mainHandler.post(new AbortedRunnable(manager));
	}

	/**
	 * Compares canonical paths after adding a trailing separator, so /data/res does not accept
	 * /data/res2/a. An IOException counts as outside.
	 */
	private static boolean isWithinDirectory(final File dir, final File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
