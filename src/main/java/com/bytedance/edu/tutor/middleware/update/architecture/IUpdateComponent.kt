/*
 * Declares the service contract for app updates: checking (manual or not), reporting status and
 * new-version info, installing or reinstalling an APK file, and attaching one main listener.
 */
package com.bytedance.edu.tutor.middleware.update.architecture

import android.content.Context
import com.bytedance.news.common.service.manager.IService
import java.io.File

interface IUpdateComponent : IService {

    fun checkUpdate(manual: Boolean)

    fun installApk(context: Context, file: File)

    fun hasNewVersion(): Boolean

    fun getStatus(): UpdateStatus

    fun getNewVersionInfo(): NewVersion

    fun reInstall()

    fun attachMain(listener: UpdateListener)

    fun detach()

    fun autoUpdate(url: String)
}
