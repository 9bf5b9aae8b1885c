/*
 * Callback contract for download notifications: it handles a DownloadInfo task, shows a
 * notification from a code, progress and texts, updates state per code, and reports whether it is
 * enabled.
 */
package com.ss.android.socialbase.appdownloader.api;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface NotifyListener {
    void handleTask(DownloadInfo downloadInfo);

    void showNotification(int code, int progress, String msg, String title, String text);

    boolean updateState(int code, boolean isActive);

    boolean isEnabled();
}
