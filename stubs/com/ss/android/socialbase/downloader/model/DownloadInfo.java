// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.model): one download: where from, where to, how far.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    public final int id;
    public final String url;
    public final String savePath;
    public final String name;
    /** The folder and the file name again, as the SDK's older callers read them. */
    public final String e;
    public final String b;
    /** The bytes in all, or -1 while unknown. */
    public long ae = -1;
    private long curBytes;

    public DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
        this.e = savePath;
        this.b = name;
    }

    /** The download's id. */
    public int f() {
        return id;
    }

    /** The path of the downloaded file. */
    public String j() {
        return new java.io.File(savePath, name).getPath();
    }

    /** The bytes received so far. */
    public long H() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }
}
