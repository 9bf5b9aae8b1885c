/*
 * Stops a download when Wi-Fi is required but not available. The check throws before the next step
 * runs. The exception then travels up the chain to DownloadBeginModule, which reports it through
 * onError unless a run status other than the default has been set.
 */
package com.ss.android.socialbase.downloader.chain;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadOnlyWifiException;
import com.ss.android.socialbase.downloader.exception.DownloadPauseReserveWifiException;
import com.ss.android.socialbase.downloader.exception.DownloadRetryNeedlessException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.NetworkStatus;
import com.ss.android.socialbase.downloader.task.AbstractDownloadStep;
import com.ss.android.socialbase.downloader.task.ThrowingRunnable;
import com.ss.android.socialbase.downloader.trace.ModuleTracer;

public class DownloadCheckWifiTaskValidModule extends AbstractDownloadStep {

    @Override
    public void execute(ThrowingRunnable nextRunnable) throws BaseException {
        if (ModuleTracer.isEnabled()) {
            ModuleTracer.log("DownloadCheckWifiTaskValidModule", downloadInfo.getId(), "proceed", "Run");
        }
        checkWifiValid(downloadInfo);
        nextRunnable.execute();
    }

     public static void checkWifiValid(DownloadInfo info) throws DownloadRetryNeedlessException {
        // When Wi-Fi is available, neither restriction applies.
        if (NetworkStatus.isWifiAvailable()) {
            return;
        }
        if (info.onlyWifi) {
            // The status is refreshed before the second check, so a stale "unavailable" reading
            // alone does not fail the task.
            NetworkStatus.refresh();
            if (NetworkStatus.isWifiUnavailable()) {
                throw new DownloadOnlyWifiException();
            }
        }
        // Both the flag and the task's own condition must hold.
        if (info.pauseReserveWifi && info.shouldPauseReserveWifi()) {
            NetworkStatus.refresh();
            if (NetworkStatus.isWifiUnavailable()) {
                throw new DownloadPauseReserveWifiException();
            }
        }
    }
}
