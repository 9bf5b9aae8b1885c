/*
 * Gathers app metadata for other code: the distribution channel, version name and codes, icon,
 * label, package name, ABI flag and a debug summary. The channel comes from a chain tried in
 * order: PangolinSDK, then a JSON entry in the channel map read from the installed APK, then the
 * meta_umeng_channel property from the bundled app.properties. Every value found passes through
 * resolveChannel. The channel and both version codes are kept in fields of this singleton, so once
 * a usable value is stored, later calls skip the lookups. app.properties is loaded once, when the
 * object is first touched.
 */
package com.bytedance.edu.tutor.appinfo

import android.content.pm.PackageManager
import android.text.TextUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.tools.ApkChannelReader
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.HippoIdProvider
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.ug.sdk.pangolin.PangolinSDK
import com.ss.android.agilelogger.ALog
import java.io.BufferedReader
import java.io.FileReader
import java.util.Properties
import org.json.JSONException
import org.json.JSONObject

object AppInfoHelper {
    /**
     * Last resolved channel; null or empty means getChannel must search the whole chain again.
     */
    private var cachedChannel: String? = null
    /**
     * Cached meta-data value; 0 means not yet read, and the getters' fallback values are never
     * stored here, so a failed read is retried on the next call.
     */
    private var versionCode = 0
    private var updateVersionCode = 0
    private val appProperties: Properties? = Properties()

    /**
     * Read once from the APK at the package code path; a null or empty map makes findJsonConfig
     * return null for every key.
     */
    private val channelMap: Map<Int, String>? =
        ApkChannelReader.readChannels(AppContext.getContext().getPackageCodePath())
    private const val META_VALUE_V8A = "v8a"
    private const val META_VALUE_V7A = "v7a"
    /**
     * Last ABI meta-data value read; only "v7a" lets isArm64Abi answer without a lookup, and any
     * other value leads to a fresh meta-data read.
     */
    private var abi: String? = ""

    init {
        try {
            // Any failure while opening or loading is swallowed and leaves the Properties empty,
            // so getReleaseBuild returns "" and the properties step of getChannel finds nothing.
            AppContext.getContext().getAssets().open("app.properties").use { appProperties?.load(it) }
        } catch (tr: Throwable) {
        }
    }

    /**
     * Returns the first non-empty channel from the chain. When every step fails it returns
     * "update" without caching it, so the next call repeats all lookups.
     */
    public fun getChannel(): String? {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel
        }
        val channel: String? = PangolinSDK.getChannel(AppContext.getContext())
        if (!TextUtils.isEmpty(channel)) {
            cachedChannel = resolveChannel(channel!!)
            return cachedChannel
        }

        var s: String? = readChannelFromMeta()
        // A config entry without the field yields "", which counts as empty and falls through to
        // app.properties.
        cachedChannel = if (s != null) resolveChannel(s) else null
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel
        }

        s = readChannelFromProperties()
        cachedChannel = if (s != null) resolveChannel(s) else null
        return if (TextUtils.isEmpty(cachedChannel)) "update" else cachedChannel
    }

    /**
     * Example: a channel of "Huawei" matches case-insensitively and becomes "Huawei_joyrun" when a
     * cgroup line contains isulad or anco. Channels without "huawei" are returned unchanged.
     */
    private fun resolveChannel(channel: String): String {
        var channel = channel
        if (channel.contains("huawei", true)) {
            // huawei channels get the "_joyrun" suffix when the cgroup file mentions isulad or anco
            var suffix = ""
            var bufferedReader: BufferedReader? = null
            // A read failure is only logged and leaves the suffix empty, so the channel comes back
            // as given.
            try {
                val fileReader = FileReader("/proc/self/cgroup")
                bufferedReader = BufferedReader(fileReader)
                var line: String? = bufferedReader.readLine()
                // Stops at the first matching line; reaching the end of the file without a match
                // keeps the suffix empty.
                while (line != null) {
                    if (line.contains("isulad") || line.contains("anco")) {
                        suffix = "_joyrun"
                        break
                    }
                    line = bufferedReader.readLine()
                }
            } catch (ex:Throwable) {
                ALog.e("AppProperties", "isJoyRunEnv error", ex)
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close()
                    } catch (th2:Throwable) {
                        ALog.e("AppProperties", "isJoyRunEnv close reader error", th2)
                    }
                }
            }
            channel += suffix
        }

        return channel
    }

    private fun readChannelFromMeta(): String? {
        // Uses the fixed key to pick the JSON entry from the channel map; returns null when that
        // entry is absent or cannot be parsed.
        val jsonObject = findJsonConfig(1903654775) ?: return null
        return jsonObject.optString("meta_umeng_channel", "")
    }

    /**
     * Returns null for a missing or empty map, an absent key, a null value or text that is not
     * valid JSON; otherwise returns the parsed object.
     */
    private fun findJsonConfig(key: Int):JSONObject? {
        return if (channelMap == null || channelMap.isEmpty() || !channelMap.containsKey(key)) {
            null
        }else {
            val str = channelMap!![key]
            try {
                if (str != null) {
                    JSONObject(str)
                } else {
                    null
                }
            } catch (unused:JSONException) {
                null
            }
        }
    }

    private fun readChannelFromProperties(): String? {
        // Returns null when the property is absent, which getChannel treats as no channel and so
        // moves on to its fallback.
        return if (appProperties != null) appProperties.getProperty("meta_umeng_channel") else ""
    }

    /** The release build number that app.properties names; empty when it names none. */
    public fun getReleaseBuild(): String = appProperties?.getProperty("release_build") ?: ""

    /**
     * Falls back to "1.0.0" when the package lookup throws or the version name is null.
     */
    public fun getVersionName(): String {
        try {
            return AppContext.getContext()
                .getPackageManager()
                .getPackageInfo(AppContext.getContext().getPackageName(), 0)
                .versionName!!
        } catch (unused: Throwable) {
            return "1.0.0"
        }
    }

    /**
     * Reads the VERSION_CODE integer from application meta-data. Absent meta-data, a missing key
     * or a non-Int value all land in the catch and yield 1000, which is not stored.
     */
    public fun getVersionCode(): Int {
        var versionCode = this.versionCode
        if (versionCode > 0) {
            return versionCode
        }
        try {
            val applicationInfo = AppContext.getContext().packageManager
                .getApplicationInfo(
                    AppContext.getContext().packageName,
                    PackageManager.GET_META_DATA
                )
            versionCode = applicationInfo.metaData["VERSION_CODE"] as Int
            this.versionCode = versionCode
        } catch (unused: Throwable) {
            versionCode = 1000
        }
        return versionCode
    }

    /**
     * Same scheme as getVersionCode, applied to UPDATE_VERSION_CODE, with 100000 as the uncached
     * fallback.
     */
    public fun getUpdateVersionCode(): Int {
        var updateVersionCode = this.updateVersionCode
        if (updateVersionCode > 0) {
            return updateVersionCode
        }
        try {
            val applicationInfo = AppContext.getContext().packageManager
                .getApplicationInfo(
                    AppContext.getContext().packageName,
                    PackageManager.GET_META_DATA
                )
            updateVersionCode = applicationInfo.metaData["UPDATE_VERSION_CODE"] as Int
            this.updateVersionCode = updateVersionCode
        } catch (unused: Throwable) {
            updateVersionCode = 100000
        }
        return updateVersionCode
    }

    /**
     * Returns the application icon resource id, or 0 when any step of the lookup throws.
     */
    public fun getIconResId(): Int {
        var i: Int = 0
        try {
            val packageManager = AppContext.getContext().getPackageManager()
            val packageName = AppContext.getContext().getPackageName()
            val packageInfo =
                packageManager.getPackageInfo(packageName, 0)
            i = packageInfo.applicationInfo!!.icon
        } catch (th3:Throwable) {
        }
        return i
    }

    /**
     * Returns the loaded application label, or "" when the package is not found.
     */
    public fun getAppLabel(): String {
        var string: String = ""
        try {
            val packageManager = AppContext.getContext().getPackageManager()
            val packageName = AppContext.getContext().getPackageName()
            val packageInfo =
                packageManager.getPackageInfo(packageName, 0)
            string = packageInfo.applicationInfo!!.loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return string
    }

    /**
     * Returns the installed package's name, falling back to the fixed literal when the lookup
     * throws.
     */
    public fun getPackageName2(): String {
        try {
            return AppContext.getContext()
                .packageManager
                .getPackageInfo(AppContext.getContext().packageName, 0)
                .packageName
        } catch (th: Throwable) {
            return "com.brisabex.hippo"
        }
    }

    /**
     * True only when the ABI meta-data equals "v8a"; a lookup failure, a missing value or any
     * other value gives false. Once "v7a" has been read, later calls return false without a
     * lookup.
     */
    public fun isArm64Abi(): Boolean {
        if (META_VALUE_V7A == abi) {
            return false
        }
        try {
            val applicationInfo = AppContext.getContext().getPackageManager()
                .getApplicationInfo(
                    AppContext.getContext().getPackageName(),
                    PackageManager.GET_META_DATA
                )
            abi = applicationInfo.metaData["ABI"] as String
            return META_VALUE_V8A == abi
        } catch (th: Throwable) {
            return false
        }
    }

    public fun getDebugInfo():String {
        // Services obtained through a_2.a may be absent; a null result is concatenated as the text
        // "null".
        val  did  = a_2.a(AppInfoService::class)?.getDeviceId()
        val uid = a_2.a(AccountService::class)?.getUid()
        // The result is a version line, made of the service's version name, then "-", then the
        // version code, then the update version code. Lines for channel, did, uid and HippoId
        // follow, each label followed by spaces.
        return "v" +
                a_2.a(AppInfoService::class)?.getVersionName() +
                "-" +
                getVersionCode() +
                " " +
                getUpdateVersionCode() +
                "\nchannel: " +
                " " +
                a_2.a(AppInfoService::class)?.getChannel() +
                "\ndid: " +
                " " +
                did +
                "\nuid: " +
                " " +
                uid+"\nHippoId:  "+HippoIdProvider.getHippoId()
    }
}
