/*
 * Mutable state shared by every step bound to one run. Steps read and write these fields instead
 * of passing values to each other.
 */
package com.ss.android.socialbase.downloader.chain;

import com.ss.android.socialbase.downloader.constants.RunStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadExecutor;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskListener;
import com.ss.android.socialbase.downloader.downloader.RetryPolicy;
import com.ss.android.socialbase.downloader.holder.ResourceHolder;
import com.ss.android.socialbase.downloader.model.CacheInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadContext {
    public boolean enabled = true;
    /**
     * DownloadBeginModule clears this when a run ends. It is volatile so other threads see the
     * write.
     */
    public volatile boolean running = true;
    /**
     * Task Execute State
     */
    public RunStatus runStatus = RunStatus.RUN_STATUS_NONE;

    /**
     * Downloader related
     */
    public DownloadCache downloader = DownloadComponents.getDownloadCache();
    /**
     * The task being run; every step reads and modifies this same object.
     */
    public DownloadInfo downloadInfo;
    public CacheInfo cacheInfo;
    /**
     * A non-null path here means an existing file was found. DownloadCheckFileExistModule then
     * ends the run, and resolveEndStatus compares this path with the task's savePath.
     */
    public String filePath;
    public String fileName;

    /**
     * File related
     */
    public boolean fileExists;
    public DownloadExecutor downloadExecutor;
    public RetryPolicy retryPolicy;
    public DownloadTaskListener downloadListener;
    public ResourceHolder resourceHolder;
}
