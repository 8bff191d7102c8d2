/*
 * Reads PNG images from the app's assets under pack/ and keeps their bytes in a static map keyed
 * by name, so each name is read from assets at most once until reset clears the map. Both methods
 * lock the class, so a load and a reset never run at the same time.
 */
package jp.co.galvavik.m777.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * アセットの "pack/" にまとめた画像を読み込み、保持する。
 */
public final class PackResources {

	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();

	/** 画像のデータ。パックに無ければ null */
	public static synchronized byte[] loadImage(Resources res, String name) {
		if (cache.containsKey(name)) {
			return cache.get(name);
		}
		byte[] data = null;
		try {
			InputStream in = res.getAssets().open("pack/" + name + ".png");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				data = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		// A failed open or read leaves data null, and that null is stored as well, so a missing
		// image is not retried until reset.
		cache.put(name, data);
		return data;
	}

	/** 読み込んだ画像を捨てる */
	public static synchronized void reset() {
		cache.clear();
	}

	private PackResources() {
	}
}
