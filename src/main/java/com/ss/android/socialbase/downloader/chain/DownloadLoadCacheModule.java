/*
 * Prepares a task before any transfer by merging it with its cached record. It resets the run
 * flags and looks up the cached entry. If that entry is missing, invalid, ignored, or built for
 * another cache key or version, the runtime state is reset; otherwise the cached state is copied
 * in. The task is then written back as needed, and the handler is told it is prepared unless the
 * step should stop.
 */
package com.ss.android.socialbase.downloader.chain;

import com.ss.android.socialbase.downloader.constants.RunStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCache;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.task.AbstractDownloadStep;
import com.ss.android.socialbase.downloader.task.ThrowingRunnable;

public class DownloadLoadCacheModule extends AbstractDownloadStep {

    @Override
    public void execute(ThrowingRunnable nextRunnable) throws BaseException {
        if (com.ss.android.socialbase.downloader.trace.ModuleTracer.isEnabled()) {
            com.ss.android.socialbase.downloader.trace.ModuleTracer.log("DownloadLoadCacheModule", downloadInfo.getId(), "proceed", "Run");
        }
        loadCache();
        if (shouldStop()) {
            return;
        }
        downloadHandler.onPrepared();
        nextRunnable.execute();
    }

    private void loadCache() {
        // Clears a status left over from an earlier run on the same context, because
        // DownloadBeginModule dispatches on it.
        context.runStatus = RunStatus.RUN_STATUS_NONE;

        downloadInfo.prepareForRun();
        downloadInfo.clearRunFlags();
        downloadInfo.endedForExistingFile = false;
        int downloadId = downloadInfo.getId();
        boolean isMainDownloadProcess = downloader.isMainProcess();
        DownloadInfo cacheTaskInfo = downloader.getDownloadInfo(downloadId);
        if (cacheTaskInfo == null && !isMainDownloadProcess) {
            // Outside the main process the cache is read directly through its store. This cast
            // requires the downloader to be a DefaultDownloadCache.
            cacheTaskInfo = ((DefaultDownloadCache) downloader).store.getDownloadInfo(downloadId);
        }
        boolean mayUpdateCacheData = true;
        if (cacheTaskInfo == null || cacheTaskInfo.isCacheInvalid() || cacheTaskInfo.ignoreCache || downloadInfo.getCacheKey() != cacheTaskInfo
                .getCacheKey() || downloadInfo.getCacheVersion() != cacheTaskInfo.getCacheVersion()) {
            downloadInfo.resetRuntimeState();
        } else {
            downloadInfo.copyFrom(cacheTaskInfo, true);
            // When the lookup returned the task object itself, the write-back is skipped.
            mayUpdateCacheData = cacheTaskInfo != downloadInfo;
            if (downloadInfo.fileName.equals(cacheTaskInfo.fileName) && cacheTaskInfo.isFileDownloaded()) {
                // Setting filePath causes DownloadCheckFileExistModule to end the run.
                context.filePath = cacheTaskInfo.savePath;
                context.fileName = cacheTaskInfo.fileName;
            } else if (DownloadComponents.getDownloadId(cacheTaskInfo) != downloadId) {
                downloader.removeDownloadInfo(downloadId);
                mayUpdateCacheData = true;
            }
        }
        if (mayUpdateCacheData) {
            downloader.updateDownloadInfo(downloadInfo);
        }
    }
}
