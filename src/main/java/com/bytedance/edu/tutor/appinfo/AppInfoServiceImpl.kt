/*
 * Answers app, build, device and environment queries by delegating to AppInfoHelper, the tracker
 * service, the debug SpProjectService and the platform PackageManager, with fixed fallbacks when a
 * service is absent.
 */
package com.bytedance.edu.tutor.appinfo

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService

/**
 * desc : app 信息提供
 */
class AppInfoServiceImpl : AppInfoService {

    /**
     * Looked up once at construction; if absent, isBoe and isPpe return false and serverHttps
     * returns true.
     */
    private val spProjectProvider: SpProjectService? = getService<SpProjectService>()

    /**
     * A null channel becomes "update", so isLocal is false in that case.
     */
    override fun getChannel(): String = AppInfoHelper.getChannel() ?: "update"

    override fun getReleaseBuild(): String = AppInfoHelper.getReleaseBuild()

    override fun getAppCnName(): String = AppInfoHelper.getAppLabel()

    override fun getAppName(): String = "c7b60ef373ddc8a69ee518dca396c304a7a19db3"

    override fun getVersionName(): String = AppInfoHelper.getVersionName()

    override fun getVersionCode(): Int = AppInfoHelper.getVersionCode()

    override fun getUpdateVersionCode(): Int = AppInfoHelper.getUpdateVersionCode()

    override fun getIid(): String {
        // Looked up on every call, unlike spProjectProvider; without the tracker the iid is empty
        // and the device id is "0".
        return getService<IBdTrackerService>()?.getIid() ?: ""
    }

    override fun getDeviceId(): String {
        return getService<IBdTrackerService>()?.getDid() ?: "0"
    }

    override fun getAppIconId(): Int = AppInfoHelper.getIconResId()

    override fun getPackageName(): String = AppInfoHelper.getPackageName2()

    /**
     * Only the debuggable bit of the flags is tested.
     */
    override fun isApkDebuggable(): Boolean = (AppContext.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    // The app id is a number: its callers parse it (the IM client as its app id, the update SDK, the bridge auth).
    override fun getAid(): String = "520947"

    override fun isLocal(): Boolean {
        return getChannel() == "local_test" || getChannel() == "auto_test"
    }

    override fun isBoe(): Boolean {
        return spProjectProvider?.isBoe() ?: false
    }

    override fun isPpe(): Boolean {
        return spProjectProvider?.isPPE() ?: false
    }

    override fun serverHttps(): Boolean {
        return spProjectProvider?.isServerHttps() ?: true
    }

    override fun getEnvirLabel(): String {
        // Fetches the service anew instead of using spProjectProvider, and returns an empty header
        // when it is missing.
        return getService<SpProjectService>()?.getTestNetEnvHeader() ?: ""
    }

    override fun isHost64(): Boolean {
        return AppInfoHelper.isArm64Abi()
    }

    override fun isPrivacy(): Boolean {
        return PrivacyPrefs.isPrivacyGranted()
    }

    override fun isAppInstalled(packageName: String): Boolean {
        return try {
            // Flags 0 asks for no extra data, since only the name lookup matters; an unknown
            // package throws NameNotFoundException.
            AppContext.context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
