/*
 * Read-only description of one downloadable resource; DataCheckThread compares getChecksum with a
 * checksum computed from the downloaded file.
 */
package jp.co.galvavik.m777.client;

/**
 * ダウンロードリソースの情報を提供する API
 */
public interface ResourceInfo {

    public String getFileName();

    public String getDisplayName();

    public String getDownloadUrl();

    public String getVersion();

    public long getSize();

    /**
     * @return チェックサム
     */
    public long getChecksum();

    public String getMimeType();

    public long getLastModified();
}
