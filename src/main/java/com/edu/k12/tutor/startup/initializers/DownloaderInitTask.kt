/*
 * Startup task that sets up the downloader. It first passes a DownloadServiceLoader to h.a. It
 * then builds a configuration from the app context, sets one extra component on it and hands the
 * configuration to h.a as well.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.downloader.i
import com.ss.android.socialbase.downloader.service.DownloadServiceLoader

class DownloaderInitTask : f() {
    override fun run() {
        TaskObserver.instance.beginTask("DownloaderInitTask")
        ALog.i("IInitTask", "DownloaderInitTask")
        h.a(DownloadServiceLoader())
        val downloadConfig = i(AppContext.getContext())
        downloadConfig.a(com.ss.android.socialbase.melveren.b_2())
        h.a(downloadConfig)

        TaskObserver.instance.endTask("DownloaderInitTask")
    }
}
