/*
 * Collects device, app and process facts for callers as static helpers: screen metrics, system
 * properties, version info, storage space, and the current activity or application. Several of
 * these go through reflection on hidden framework classes. Device id and app id lookups share one
 * chain: first the in-memory mAppInfo map, then AppLog sources, then values saved in
 * StarkGlobalSp, writing any id they find back to the map and the store. Most lookups catch their
 * failures and return a sentinel such as -1, an empty string, null or "-/-". restartApp and share
 * act on the app instead of reading from it.
 */
package com.bytedance.ies.stark.util

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StatFs
import android.text.format.Formatter
import android.widget.Toast

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.service.remote.AppInfo
import com.ss.android.common.applog.AppLog

import java.lang.reflect.InvocationTargetException

object SystemUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        MethodCollector.i(34398)
        var result = 0
        // getIdentifier returns 0 when no such system dimen exists, so result stays 0 in that
        // case. A found id is converted to pixels for the current density.
        var resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        MethodCollector.o(34398)
        return result
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        MethodCollector.i(34415)
        // -1 is returned when context is null, when resources or display metrics are missing, or
        // when the lookup throws, so callers must check for it.
        var value = -1

        try {
            val res = context?.resources
            val displayMetrics = res?.displayMetrics
            if (displayMetrics != null) {
                value = displayMetrics.widthPixels
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }

        MethodCollector.o(34415)
        return value
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        MethodCollector.i(34489)
        // Uses the same -1 sentinel as getScreenWidth, but context is non-null here, so only a
        // thrown exception leaves the sentinel in place.
        var value = -1
        try {
            val res = context.resources
            value = res.displayMetrics.heightPixels
        } catch (e : Exception) {
            e.printStackTrace()
        }

        MethodCollector.o(34489)
        return value
    }

    @JvmStatic
    fun getScreenDensity(context: Context): Float {
        MethodCollector.i(34510)
        val res = context.resources
        // Pixels per dp, so a density of 3.0 turns a 10 dp size into 30 px.
        val value = res.displayMetrics.density
        MethodCollector.o(34510)
        return value
    }

    @JvmStatic
    fun getProp(key: String, def: String = ""): String {
        MethodCollector.i(34593)
        // SystemProperties is a hidden framework class and is reached by reflection. A missing
        // class or method throws out of this method, because nothing here catches it.
        val clazz = Class.forName("android.os.SystemProperties")
        val get = clazz.getMethod("get", String::class.java)
        val invoked: Any? = get.invoke(null, key)
        // def is used only when the call returns null. Any non-null result, including an empty
        // string, is returned as it is.
        val value = invoked as String? ?: def
        MethodCollector.o(34593)
        return value
    }

    @JvmStatic
    fun getProp(key: String, def: Boolean = false): Boolean {
        MethodCollector.i(34686)
        // toBoolean is true only for "true" in any letter case, so a stored "1" or "yes" gives
        // false. def is passed as text so that a null lookup falls back to "true" or "false".
        val value = getProp(key, def.toString()).toBoolean()
        MethodCollector.o(34686)
        return value
    }

    @JvmStatic
    fun getDid(): String? {
        MethodCollector.i(34853)
        // The in-memory mAppInfo map is tried first, and later steps fill it, so later calls skip
        // the AppLog lookups.
        var did: String? = Stark.mAppInfo["did"] as String?

        if (did == null) {
            // The two AppLog sources are tried in turn, and any Throwable, such as a missing
            // class, counts as no value.
            did = try {
                AppLog.getServerDeviceId()
            } catch (e : Throwable) {
                null
            }
            if (did == null) {
                did = try {
                    com.bytedance.applog.AppLog.j()
                } catch (e : Throwable) {
                    null
                }
            }
        }

        // A fresh id is saved to StarkGlobalSp and mAppInfo only when mAppInfo has none yet. When
        // no live source gives an id, the value saved by an earlier call is read back.
        if (!did.isNullOrEmpty()) {
            if (Stark.mAppInfo["did"].isNullOrEmpty()) {
                StarkGlobalSp.putString("did", did)
                Stark.mAppInfo["did"] = did
            }
        } else {
            did = StarkGlobalSp.getString("did", null)
        }

        // This also caches a value read back from StarkGlobalSp, so the next call finds it in
        // mAppInfo.
        if (!did.isNullOrEmpty()) {
            Stark.mAppInfo["did"] = did
        }
        MethodCollector.o(34853)
        return did
    }

    @JvmStatic
    fun getAidOrNull() : String? {
        MethodCollector.i(34938)
        var aid: String? = Stark.mAppInfo["appId"] as String?

        if (aid == null) {
            // exception stays true unless the first source returns a nonzero id, so a 0 result
            // also moves on to the second source.
            var exception = true
            try {
                if (AppLog.getAppId() != 0) {
                    aid = AppLog.getAppId().toString()
                    exception = false
                }
            } catch (t : Throwable) {}

            if (exception) {
                aid = try {
                    com.bytedance.applog.AppLog.h()
                } catch (t : Throwable) {
                    null
                }
            }
        }

        // A found id is saved only if mAppInfo lacked one. With no id found, the stored appId is
        // used first, then the older appInfo object.
        if (!aid.isNullOrEmpty()) {
            if (Stark.mAppInfo["appId"].isNullOrEmpty()) {
                StarkGlobalSp.putString("appId", aid)
            }
        } else {
            if (StarkGlobalSp.contains("appId")) {
                aid = StarkGlobalSp.getString("appId", null)
            } else if (StarkGlobalSp.contains("appInfo")) {
                // 兼容以前的aid存储于appInfo中的
                val appInfo = StarkGlobalSp.getObject("appInfo", AppInfo::class.java)
                aid = appInfo?.appId
            }
        }

        // Caching here covers ids from every source, so the next call stops at the mAppInfo
        // lookup.
        if (!aid.isNullOrEmpty()) {
            Stark.mAppInfo["appId"] = aid
        }

        MethodCollector.o(34938)
        return aid
    }

    /**
     * 有些必传aid的接口，需要提供一个默认值。
     */
    @JvmStatic
    fun getAid(): String {
        MethodCollector.i(35024)
        val aidOrNull = SystemUtils.getAidOrNull()
        // Only null selects the default. An empty string from getAidOrNull is returned unchanged.
        val aid = if (aidOrNull != null) {
            aidOrNull
        } else {
            "1128"
        }
        MethodCollector.o(35024)
        return aid
    }

    @JvmStatic
    fun share(context: Context?, info: String?) {
        MethodCollector.i(35051)
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, info ?: "")
            intent.putExtra(Intent.EXTRA_TEXT, info)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and context here may be any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // With a null context nothing is started and the fallback does not run, because the
            // safe call throws nothing.
            context?.startActivity(Intent.createChooser(intent, "分享"))
        } catch (e : Throwable) {
            // Fall back to copying the text when no share target can be started
            if (context != null) {
                SystemUtils.copyText(context, info ?: "")
                Toast.makeText(context, "copy success", Toast.LENGTH_SHORT).show()
            }
        }
        MethodCollector.o(35051)
    }

    @JvmStatic
    fun getVersionCode(context: Context?): Int {
        MethodCollector.i(35120)
        var versionCode = -1
        try {
            // -1 results when context is null, when the package lookup throws, or when any link in
            // the chain is null.
            versionCode = context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionCode
                ?: -1
        } catch (e: Exception) {
        }
        MethodCollector.o(35120)
        return versionCode
    }

    @JvmStatic
    fun getVersionName(context: Context?): String {
        MethodCollector.i(35209)
        var versionName = ""
        try {
            // "" results in the same cases, whether context is null or the lookup fails.
            versionName = context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
                ?: ""
        } catch (e : Exception) {
        }

        if (versionName == null) {
            versionName = ""
        }
        MethodCollector.o(35209)
        return versionName
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? {
        MethodCollector.i(35290)
        try {
            // The current ActivityThread instance is fetched reflectively, and its private
            // mActivities map of activity records is read.
            val clazz = Class.forName("android.app.ActivityThread")
            val invoke = clazz.getMethod("currentActivityThread").invoke(null)
            val activitiesField = clazz.getDeclaredField("mActivities")

            activitiesField.isAccessible = true
            val activities = activitiesField.get(invoke)

            activities as Map<*, *>
            // Returns the activity of the first record whose paused flag is false, so when several
            // records are unpaused the map's iteration order decides. Returns null when all
            // records are paused.
            for (activityRecord in activities.values) {
                val activityRecordClass: Class<*> = activityRecord!!.javaClass
                val pausedField = activityRecordClass.getDeclaredField("paused")
                pausedField.isAccessible = true
                if (!pausedField.getBoolean(activityRecord)) {
                    val activityField = activityRecordClass.getDeclaredField("activity")
                    activityField.isAccessible = true
                    val activity = activityField.get(activityRecord)
                    MethodCollector.o(35290)
                    // as? gives null instead of throwing if the field holds something other than
                    // an Activity.
                    return activity as? Activity
                }
            }
        } catch (e: ClassNotFoundException) {
            // Each listed reflection failure is printed and falls through to the null return.
            // Other exception types are not caught here.
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        MethodCollector.o(35290)
        return null
    }

    object ApplicationContext {
        /**
         * Holds the application once a lookup succeeds. A null result is not kept, so a failed
         * lookup is retried on the next call.
         */
        private var cachedApplication: Application? = null

        /**
         * Returns the application, looked up through AppGlobals or else ActivityThread
         * and cached once found.
         */
        @JvmStatic
        fun get(): Application? {
            MethodCollector.i(34337)
            if (cachedApplication == null) {
                // ActivityThread.currentApplication is tried only when the AppGlobals call throws.
                // A null returned by AppGlobals without an exception stays null until the next
                // call.
                cachedApplication = try {
                    Class.forName("android.app.AppGlobals")
                        .getMethod("getInitialApplication")
                        .invoke(null) as? Application
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication")
                            .invoke(null) as? Application
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        null
                    }
                }
            }
            MethodCollector.o(34337)
            return cachedApplication
        }
    }


    @JvmStatic
    fun restartApp(context: Context, delayMills: Long) {
        MethodCollector.i(35381)
        val packageName = context.packageName
        // This is null when the package has no launcher activity. In that case no alarm is set and
        // the process is not killed.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            // FLAG_ONE_SHOT lets the relaunch intent fire once. Recent platform releases require
            // an explicit mutability flag, which FLAG_IMMUTABLE provides.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + delayMills,
                    pendingIntent
                )

            // The alarm is set before the kill so that the relaunch outlives this process. The
            // kill is posted for the same delay, so with delayMills 500 both the process death and
            // the relaunch fall about 500 ms after the call.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    {
                        MethodCollector.i(34402)
                        Process.killProcess(Process.myPid())
                        MethodCollector.o(34402)
                    },
                    delayMills
                )
        }
        MethodCollector.o(35381)
    }

    @JvmStatic
    fun getPackageInfo(context: Context?): PackageInfo? {
        MethodCollector.i(35481)
        if (context == null) {
            MethodCollector.o(35481)
            return null
        }
        var packageInfo: PackageInfo? = null
        try {
            // GET_CONFIGURATIONS also fills the configuration preferences of the returned info.
            // Any failure yields null.
            packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_CONFIGURATIONS
            )
        } catch (t : Throwable) { }
        MethodCollector.o(35481)
        return packageInfo
    }

    @JvmStatic
    private fun getRomAvailableSize(context: Context): String {
        MethodCollector.i(35508)
        //Data分区
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        // Both factors are widened to Long before multiplying, since block size times block count
        // passes the Int range on large partitions. For example, 4096 × 1,000,000 gives
        // 4,096,000,000 bytes, which formatFileSize turns into a readable size string.
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        val result = Formatter.formatFileSize(context, blockSize * availableBlocks)
        MethodCollector.o(35508)
        return result
    }

    @JvmStatic
    private fun getRomTotalSize(context: Context): String {
        MethodCollector.i(35604)
        //Data分区
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        // blockCount counts every block, so this gives the whole partition size rather than the
        // free part.
        val totalBlocks = stat.blockCount.toLong()
        val result = Formatter.formatFileSize(context, blockSize * totalBlocks)
        MethodCollector.o(35604)
        return result
    }

    @JvmStatic
    private fun getSDTotalSize(context: Context): String {
        MethodCollector.i(35664)
        // Same calculation as the data-partition pair, but on the external storage root.
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        val result = Formatter.formatFileSize(context, blockSize * totalBlocks)
        MethodCollector.o(35664)
        return result
    }

    @JvmStatic
    private fun getSDAvailableSize(context: Context): String {
        MethodCollector.i(35679)
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        val result = Formatter.formatFileSize(context, blockSize * availableBlocks)
        MethodCollector.o(35679)
        return result
    }

    @JvmStatic
    fun getSDCardSpace(context: Context): String {
        MethodCollector.i(35723)
        // The result has the form "available/total". It is "-/-" when either lookup throws, for
        // example when StatFs cannot read the path.
        var result = "-/-"
        try {
            result = getSDAvailableSize(context) + "/" + getSDTotalSize(context)
        } catch (e : Exception) {}
        MethodCollector.o(35723)
        return result
    }

    @JvmStatic
    fun getRomSpace(context: Context): String {
        MethodCollector.i(35743)
        var result = "-/-"
        try {
            // The data partition uses the same "available/total" form and the same "-/-" fallback.
            result = getRomAvailableSize(context) + "/" + getRomTotalSize(context)
        } catch (e : Exception) {}
        MethodCollector.o(35743)
        return result
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        var result = ""
        MethodCollector.i(35792)
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // The label is resolved through the package manager. "" is returned on any failure.
            result += ai.loadLabel(context.packageManager).toString()
        } catch (t : Throwable) {

        }
        MethodCollector.o(35792)
        return result
    }

    @JvmStatic
    fun copyText(context: Context?, content: String) : Boolean {
        MethodCollector.i(35818)
        if (context == null) {
            MethodCollector.o(35818)
            return false
        }
        return try {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces the primary clip with plain text under the clip label HDT.
            val clipData = ClipData.newPlainText("HDT", content)
            clipboardManager.setPrimaryClip(clipData)
            true
        } catch (e : Exception) {
            false
        }.apply {
            MethodCollector.o(35818)
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    @JvmStatic
    fun isMainProcess(): Boolean {
        MethodCollector.i(35879)
        @Suppress("PrivateApi")
        val mProcessName =
            Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null)
        val application = Stark.getApplication()
        // The main process is named after the package, so "com.example.app" matches while a
        // secondary process such as "com.example.app:push" does not.
        val result = application?.packageName == mProcessName
        MethodCollector.o(35879)
        return result
    }

}
