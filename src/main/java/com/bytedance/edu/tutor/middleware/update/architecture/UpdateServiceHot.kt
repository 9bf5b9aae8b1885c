/*
 * Declares an update service contract that, beyond checking for updates and installing an APK,
 * registers and unregisters update listeners, reports whether a hot install happened, exposes key
 * info as a map, and creates the update dialog.
 */
package com.bytedance.edu.tutor.middleware.update.architecture

import android.content.Context
import com.bytedance.news.common.service.manager.IService
import java.io.File

interface UpdateServiceHot : IService {

    fun checkUpdate(manual: Boolean)

    fun installApk(context: Context, file: File)

    fun hasNewVersion(): Boolean

    fun tryInstall()

    fun getNewVersionInfo(): NewVersion

    fun hasInstallHot(): Boolean

    fun registerUpdateListener(listener: UpdateListener)

    fun unregisterListener(listener: UpdateListener)

    fun getKeyInfo():Map<*, *>

    fun autoUpdate(url: String)

    fun createDialog() : UpdateDialog
}
