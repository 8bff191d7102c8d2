/*
 * Loads a bitmap for each of the activity's items in turn, off the UI thread. It first tries
 * loadBitmap. When no drawable of that name exists, it tries a cache file and then the server. A
 * drawable decode is the last fallback. After each item it stores the bitmap on the item and posts
 * an AdapterRefreshRunnable to the handler so the tab lists redraw. Once every item is done it
 * posts a LawLinkBindRunnable. If the activity's stopped flag is set, the thread returns early
 * without storing that bitmap or binding the link.
 */
package jp.co.galvavik.m777.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.BitmapLoader;

/**
 * 画像読み込みを行う別Thread.
 *
 */
final class ImageLoaderThread extends Thread {

    /**
     * アイテム画面を管理しているActivity.
     */
    final ItemListActivity activity;

    /**
     * Handler.
     */
    final Handler handler;

    /**
     * Constructor.
     *
     * @param itemListActivity the enclosing instance of Activity.
     * @param handler the handler.
     */
    ImageLoaderThread(ItemListActivity itemListActivity, Handler handler) {
        activity = itemListActivity;
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Items are handled one after another, and each post redraws all tabs, so rows fill in one
        // at a time.
        for (final ItemData2 itemData : activity.items) {
            Bitmap bitmap = null;
            final String imageFileName = itemData.mImageFileName;

            // 1. キャッシュの有無確認、キャッシュがある場合はビットマップへの変換
            bitmap = activity.loadBitmap(imageFileName);
            if (bitmap != null) {
                itemData.bitmap = bitmap;
                handler.post(new AdapterRefreshRunnable(this));
                continue;
            }
            // 2. リモートからの取得
            //   ２−１．バンドルドリソースにある場合はそちらから圧縮済イメージを読み取る。
            //   ２−２．サーバにある場合は圧縮済イメージを読み取る。
            final int index = imageFileName.lastIndexOf(".");
            final String imageName = imageFileName
                    .contains(".") ? imageFileName.substring(0, index) : imageFileName;
            // getIdentifier returns 0 when the package has no drawable of that name.
            int id = activity.getResources().getIdentifier(
                    imageName,// ResourceからHitする場合はImagenameから取得
                    "drawable", activity.getPackageName());

            // Only names with no bundled drawable go to the cache file and the network. A bundled
            // one falls through to the decodeBitmap fallback below.
            if (id == 0 && imageFileName != null) {
                final File f = new File(activity.getCacheDir(), imageFileName);
                if (f.exists()) {
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                }
                // A missing or undecodable cache file leads to a download.
                if (bitmap == null) {
                    final String itemImageBaseURL = "%s://%s/resource/sp/item/";
                    final String itemImageUrl = String.format(itemImageBaseURL,
                            new Object[] { AppLauncher.getScheme(), AppLauncher.getHost() });
                    HttpsURLConnection connection = null;
                    InputStream is = null;
                    try {
                        // Any exception while connecting, reading or decoding is swallowed by the
                        // outer catch, so bitmap may stay null and the drawable fallback still
                        // runs.
                        final URL url = new URL(itemImageUrl + imageFileName);
                        connection = ItemListActivity.openConnection(url);
                        is = connection.getInputStream();

                        // ByteArrayOutputStreamでデータを受け取り、まとめてバイト配列に変換する。
                        byte[] buf = null;
                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            int n = -1;
                            while ((n = is.read()) != -1) {
                                baos.write(n);
                            }
                            buf = baos.toByteArray();
                        } finally {
                            baos.close();
                        }

                        if (buf != null) {
                            bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);

                            // 3. キャッシュ
                            FileOutputStream fos = null;
                            try {
                                // Overwrites the cache file with the downloaded bytes, so a later
                                // run can decode it from disk. Write failures are ignored and do
                                // not affect the bitmap already decoded.
                                fos = new FileOutputStream(f, false);
                                fos.write(buf);
                                fos.flush();
                            } catch (IOException e) {
                                // NOP
                            } catch (Exception e) {
                                // NOP
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (Exception e) {
                                    // NOP
                                }
                            }
                        }

                    } catch (Exception e) {
                        // NOP
                    } finally {
                        // The stream and connection are closed whether or not the download
                        // succeeded.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                // NOP
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
            //上記処理でイメージが入ってなければ、drawableから取得する
            if (bitmap == null) {
                bitmap = BitmapLoader.decodeBitmap(activity.getResources(), imageName,
                        activity.getPackageName());
            }
            //動作停止中の場合はセットせずに終了する
            if (activity.stopped.get()) {
                return;
            }
            // ビットマップSet
            itemData.bitmap = bitmap;
            handler.post(new AdapterRefreshRunnable(this));

        }

        // Posted once, after the loop, so the law link is wired only when loading has finished.
        handler.post(new LawLinkBindRunnable(this));

    }
}
