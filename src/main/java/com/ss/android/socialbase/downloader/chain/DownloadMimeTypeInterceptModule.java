/*
 * Aborts a download whose MIME type a globally registered interceptor rejects. The step joins the
 * chain only when an interceptor exists and the task does not ignore interception. At run time a
 * non-empty MIME type is first offered to interceptAll. If that declines and the interceptor is a
 * DownloadInfoInterceptor, a per-task check follows. A positive result throws error 1083.
 */
package com.ss.android.socialbase.downloader.chain;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.intercept.DownloadInfoInterceptor;
import com.ss.android.socialbase.downloader.intercept.DownloadInterceptor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.task.AbstractDownloadStep;
import com.ss.android.socialbase.downloader.task.DownloadStep;
import com.ss.android.socialbase.downloader.task.ThrowingRunnable;

public class DownloadMimeTypeInterceptModule extends AbstractDownloadStep {
    @Override
    public DownloadStep bind(DownloadContext context) {
        if (!isInterceptable(context.downloadInfo)) {
            return null;
        }
        return super.bind(context);
    }

    @Override
    public void execute(ThrowingRunnable nextRunnable) throws BaseException {
        if (com.ss.android.socialbase.downloader.trace.ModuleTracer.isEnabled()) {
            com.ss.android.socialbase.downloader.trace.ModuleTracer.log("DownloadMimeTypeInterceptModule", downloadInfo.getId(), "proceed", "Run");
        }
        // An empty MIME type is never checked.
        if (!TextUtils.isEmpty(downloadInfo.mimeType)
                && isMimeTypeIntercepted(downloadInfo)) {
            throw new BaseException(1083, "download global intercept mimeType");
        }
        nextRunnable.execute();
    }

    /**
     * Can also be called outside the chain. It repeats the interceptability test, and when that
     * test fails it returns false without touching mimeInterceptFlag.
     */
    public static boolean isMimeTypeIntercepted(DownloadInfo downloadInfo) {
        if (!isInterceptable(downloadInfo)) {
            return false;
        }
        boolean result = false;
        try {
            DownloadInterceptor downloadInterceptor = DownloadComponents.getMimeTypeInterceptor();
            result = downloadInterceptor.interceptAll();
            if (!result && downloadInterceptor instanceof DownloadInfoInterceptor) {
                result = ((DownloadInfoInterceptor) downloadInterceptor).intercept(downloadInfo);
            }
        } catch (Throwable ignored) {
        } finally {
            // Record the intercept result on the task: 1 when intercepted, else 0
            downloadInfo.mimeInterceptFlag = result ? 1 : 0;
        }
        return result;
    }

    /**
     * True only when an interceptor is registered and the task does not ignore interception.
     */
    private static boolean isInterceptable(DownloadInfo downloadInfo) {
        return DownloadComponents.getMimeTypeInterceptor() != null
                && !downloadInfo.isInterceptIgnored();
    }
}
