/*
 * Adapts a file description given at construction (name, size, block size) to the ResourceInfo
 * interface; each getter returns a constant, one of the stored fields or a path built from the
 * Context, and nothing changes after construction.
 */
package jp.obdelor.slot;

import android.content.Context;

import jp.co.galvavik.m777.client.ResourceInfo;

public final class AssetEntry implements ResourceInfo {
	private final Context context;
	
	String fileName; // TODO: fileName == url!?

	long fileSize;

	int blockSize;

	public AssetEntry(Context context, String pFileName, long pFileSize, int pBlockSize) {
		this.context = context;
		fileName = pFileName;
		fileSize = pFileSize;
		blockSize = pBlockSize;
	}

	@Override
	public final String getFileName() {
		// Ignores fileName and returns the app's external files directory followed by a slash.
		return context.getExternalFilesDir(null).getAbsolutePath()
				+ "/";
	}

	@Override
	public final String getDisplayName() {
		return "";
	}

	@Override
	public final String getDownloadUrl() {
		return fileName;
	}

	@Override
	public final String getVersion() {
		return fileName;
	}

	@Override
	public final long getSize() {
		return blockSize;
	}

	@Override
	public final long getChecksum() {
		return fileSize;
	}

	@Override
	public final String getMimeType() {
		// TODO MIMEType
		return "1.0";
	}

	/**
	 * Example: blockSize 13 gives (13 + 7) & ~7 = 20 & ~7 = 16; 16 stays 16 and 0 stays 0.
	 */
	@Override
	public final long getLastModified() {
		// blockSize rounded up to a multiple of 8
		return (blockSize + 7) & ~7;
	}
}
