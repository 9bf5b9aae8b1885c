/*
 * Builds the com.ss.android.update configuration once and caches it for CommonUpdate and
 * TutorUpdateConfig, which both call ensureConfigLoaded before reading it. The build collects the
 * app context, AppInfoService, a download directory and a provider authority, then feeds them with
 * a TutorUpdateContext to the s.a_2() builder. The builder also receives a callback that hands
 * each File to launchInstaller. A failed build leaves the cache null, so the next call tries
 * again.
 */
package com.bytedance.edu.tutor.middleware.update.updatesdk

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.common.util.NetworkUtils
import com.ss.android.update.ah
import com.ss.android.update.s
import java.io.File
import kotlin.system.exitProcess

object UpdateConfigHolder {

    private var cachedConfig: s? = null

    /**
     * Returns the configured [s] if initialized, otherwise returns null.
     */
    fun getUpdateConfig(): s? = cachedConfig

    /**
     * Ensures the config has been initialized.
     * @return true when the config was already initialized or has been created successfully.
     */
    fun ensureConfigLoaded(): Boolean {
        // Only a null cache triggers a build, so after one success the same instance is returned
        // and later app info changes are not picked up.
        if (cachedConfig == null) {
            cachedConfig = buildUpdateConfig()
        }
        return cachedConfig != null
    }

    private fun buildUpdateConfig(): s? {
        val application = NetworkUtils.getAppContext() ?: AppContext.getContext()

        // Without an AppInfoService the build returns null and ensureConfigLoaded reports false.
        val appInfo: AppInfoService = a_2.a(AppInfoService::class) ?: return null
        // Prefers the external "update" files folder; otherwise an "update" subfolder of the first
        // non-null of the external cache, files and cache dirs.
        val updateDir = application.getExternalFilesDir("update")?.absolutePath
            ?: (application.externalCacheDir ?: application.filesDir ?: application.cacheDir)
                ?.let { File(it, "update").absolutePath }
        // The same authority goes to the builder and to FileProvider.getUriForFile, and it must
        // match a declared provider or getUriForFile throws.
        val authority="${application.packageName}.update.provider"

        val downloadArgs = ah().apply {
            b = -1
            c = true
            d = 0x2
        }

        return s.a_2()
            .a(TutorUpdateContext())
            .a { _ ->
                try {
                    exitProcess(0)
                } catch (ignored: RuntimeException) {
                }
            }
            .a(authority)
            .a(downloadArgs)
            .a(2131232507)
            .b(appInfo.getDeviceId())
            .b(true)
            .a(false)
            .c(updateDir)
            // launches the system installer for the downloaded apk
            .a { _, file ->
                launchInstaller(file, authority)
            }
            .a()
    }

    private fun launchInstaller(file: File, authority: String) {
        val activity = AppContextHolder.getTopActivity() ?: return
        // From API 24 a FileProvider content URI is needed, since file URIs passed to other apps
        // are rejected there.
        val apkUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity.application, authority, file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // True only if the package exists, is enabled and lists activities; any exception yields
        // false, and the intent is then left for the system to resolve.
        val canUsePackageinstaller: Boolean = try {
            val packageInfo: PackageInfo? =
                activity.packageManager?.getPackageInfo("com.android.packageinstaller", 1)
            (packageInfo != null) && packageInfo.applicationInfo.enabled && !packageInfo.activities.isNullOrEmpty()
        } catch (throwable: Exception) {
            false
        }
        if (canUsePackageinstaller) {
            intent.setPackage("com.android.packageinstaller")
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        intent.addFlags(
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> 1 or 268435456
                else -> 268435456
            }
        )
        activity.startActivity(intent)
    }
}
