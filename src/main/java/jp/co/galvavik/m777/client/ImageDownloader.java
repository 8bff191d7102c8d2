/*
 * Loads a bitmap from an HTTPS URL through a disk cache under the app cache directory. The file
 * name is the URL text after its last slash, and the folder is the hex form of the URL's hash
 * code. A cached file that decodes is returned before any connection is opened. Otherwise the
 * whole body is read into memory, decoded, and written to the cache file. The stream and
 * connection are closed in the outer finally block.
 */
package jp.co.galvavik.m777.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class ImageDownloader {
    public static Bitmap loadBitmap(Context context, String url) throws Exception {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        String imageName = null;
        // 47 is the character '/', so a URL with no slash has no name and the method returns null.
        final int lastIndexOf = url.lastIndexOf(47);
        String substring;
        if (lastIndexOf != -1) {
            substring = url.substring(lastIndexOf + 1, url.length());
        }
        else {
            substring = null;
        }
        if (substring == null) {
            return null;
        }
        imageName = substring;
        byte[] byteData = null;
        Bitmap decodeFile = null;
        try {
            // cached images are kept in a folder named after the hash of the url
            final String string = context.getCacheDir() + "/" + Integer.toHexString(url.hashCode());
            final File file = new File(string);
            if (!file.exists()) {
                file.mkdirs();
            }
            final File file2;
            file2 = new File(string, imageName);
            // A cached file that fails to decode falls through to a fresh download, which then
            // overwrites it.
            if (file2.exists()) {
                decodeFile = BitmapFactory.decodeFile(file2.getAbsolutePath());
                if (decodeFile != null) {
                    new StringBuilder("M7ImageDownloader Retuned Cache File => ").append(file2.getAbsolutePath());
                    return decodeFile;
                }
            }
            new StringBuilder("M7ImageDownloader imageName : ").append(imageName).append(", Url:").append(url);
            final HttpsURLConnection newConnection = (HttpsURLConnection)new URL(url).openConnection();
            // On SDK levels 14 to 18 the server is asked to close the connection after the
            // response.
            if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 19) {
                newConnection.setRequestProperty("Connection", "close");
            }
            newConnection.setDoInput(true);
            // Connect and read each time out after 10000 ms; the resulting exception reaches the
            // caller after the finally block closes the stream and connection.
            newConnection.setConnectTimeout(10000);
            newConnection.setReadTimeout(10000);
            newConnection.setUseCaches(true);
            // only a connection that was fully set up is disconnected afterwards
            connection = newConnection;
            inputStream = connection.getInputStream();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // The body is copied in 2048-byte chunks until read returns -1.
                final byte[] array = new byte[2048];
                int read = -1;
                while ((read = inputStream.read(array)) != -1) {
                    byteArrayOutputStream.write(array, 0, read);
                }
                byteData = byteArrayOutputStream.toByteArray();
            }
            finally {
                byteArrayOutputStream.close();
            }
            if (byteData != null) {
                // decodeByteArray yields null for bytes it cannot decode, but the bytes are still
                // written to the cache, so the method returns null and the next call downloads
                // again.
                decodeFile = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                FileOutputStream fileOutputStream = null;
                try {
                    // With append set to false, an existing cache file is truncated and replaced.
                    fileOutputStream = new FileOutputStream(file2, false);
                    fileOutputStream.write(byteData);
                    fileOutputStream.flush();
                }
                catch (IOException ex) {
                    // a failed cache write still returns the downloaded image
                }
                finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            }
        }
        finally {
            // A failure to close the stream is swallowed, so the disconnect below still runs.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ex2) {}
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return decodeFile;
    }
}
