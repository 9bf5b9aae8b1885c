/*
 * Decides whether the device counts as a pad and adapts activities and screen sizes to that
 * decision. detectPad combines a remote PadConfig switch, a flag kept in local preferences and a
 * model list, then caches the answer in memory and writes it back to preferences. init registers
 * lifecycle callbacks, so each created activity passes through adaptScreenOrientation. The
 * rotation and screen-width helpers, which the view extensions use for padding and margins, read
 * the display rotation on every call.
 */
package com.bytedance.edu.tutor.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager
import com.bytedance.edu.tutor.device.NavigationBarType
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.settings.PadConfig
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import kotlin.math.max
import kotlin.math.min

object PadAdapter {
    private const val TAG = "[pad_adapter]"

    /**
     * Resolved once on first access, and every later read reuses that same PadConfig instance.
     */
    private val padConfig: PadConfig by lazy {
        f.a(TutorBusinessSettings::class.java).padConfig!!
    }
    /**
     * Keeps the pad decision across launches; opened lazily, so the application context is needed
     * only on first read.
     */
    private val padPreferences: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(
            AppContext.application(),
            "tutor_pad_sp_local",
            false
        )
    }
    // Pages that keep their orientation on API 26
    private val orientationWhitelist by lazy { mutableListOf<String>() }

    /**
     * Must stay above isPadInitial, because initializers run in declaration order; if this `=
     * null` ran after detectPad() it would wipe the cached result.
     */
    private var cachedIsPad: Boolean? = null

    private var lastNavigationBarType: NavigationBarType? = null
    /**
     * Stays 0 until getNavigationBarHeight receives a non-null type.
     */
    private var navigationBarHeight: Int = 0

    /**
     * Computed once when the object initializes; isPad returns this frozen value rather than
     * calling detectPad() again.
     */
    private val isPadInitial: Boolean = detectPad()

    private fun readIsPadSetting(): Boolean {
        return padPreferences.getBoolean("tutor_pad_sp_is_pad", false)
    }

    private fun saveIsPadSetting(isPad: Boolean) {
        padPreferences.edit().putBoolean("tutor_pad_sp_is_pad", isPad).apply()
    }

    val isPad: Boolean
        get() = isPadInitial

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(PadLifecycleCallbacks())
        ALog.i(TAG, "init pad settings ${padConfig}.")
    }

    fun adaptScreenOrientation(
        activity: Activity,
    ) {
        // runCatching is inline, so the bare return exits adaptScreenOrientation itself, and any
        // exception is logged instead of breaking activity creation.
        kotlin.runCatching {
            if (!needsOrientationChange(activity)) return
            val pageName = activity.javaClass.name
            val orientation =
                if (detectPad() && pageName !in padConfig.blockPageList) {
                    ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            activity.requestedOrientation = orientation
            ALog.i(
                TAG,
                "pad:${detectPad()}, build model:${Build.MODEL}, change $pageName orientation to $orientation"
            )
        }.onFailure {
            ALog.e(TAG, "adaptScreenOrientation failed:$it", it)
        }
    }

    private fun needsOrientationChange(activity: Activity): Boolean {
        val clsName = activity.javaClass.name
        val oldOrientation = activity.requestedOrientation
        // True only when the requested orientation is still SCREEN_ORIENTATION_BEHIND and either
        // the SDK is not API 26 or the page is not whitelisted; any other orientation is left
        // untouched.
        val result = ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O) || (clsName !in orientationWhitelist))
            && (oldOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND)
        ALog.i(
            TAG,
            "check, page:$clsName, oldOrientation:$oldOrientation, result:${result}."
        )
        return result
    }

    fun detectPad(): Boolean {
        // Checked before the cache, so a disabled feature returns false and nothing is cached or
        // saved.
        if (!padConfig.enable) {
            ALog.i(TAG, "settings not enable pad adapter.")
            return false
        }
        cachedIsPad?.let { return it }
        var result = true
        // A stored true or the config's isPadSettingsValue forces true; otherwise the lowercased
        // Build.MODEL must appear in the list, so "AB12" is looked up as "ab12".
        if (!readIsPadSetting() && !padConfig.isPadSettingsValue) {
            result = PadSettingsHolder.getPadModelList().contains(Build.MODEL.lowercase())
        }
        cachedIsPad = result
        // Once a device has been found to be a pad, the stored true skips the model-list check on
        // later launches.
        saveIsPadSetting(result)
        ALog.i(
            TAG,
            "isPad:$result, model:${Build.MODEL.lowercase()}."
        )
        return result
    }

    fun isNotPad(context: Context = AppContext.application()): Boolean {
        // True when the display is rotated 90 or 270 degrees; calculatePadding logs this value as
        // isLandscape.
        return !isPortraitRotation(context)
    }

    /**
     * Pad可能有4种屏幕方向
     * ROTATION_0：也就是android的0度，表屏幕正方向【Portrait】;
     * ROTATION_90：逆时针旋转90度,横屏显示【Landscape】;
     * ROTATION_180：屏幕顶部在下边【Portrait】;
     * ROTATION_270：顺时针旋转90度,横屏显示【Landscape】
     */
    fun isPortraitRotation(context: Context): Boolean {
        try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (windowManager == null) {
                ALog.e(TAG, "windowManager is null, fallback to resource configuration.")
                return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            }
            return when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_90, Surface.ROTATION_270 -> false
                else -> true // 默认竖屏
            }
        } catch (e: Exception) {
            ALog.e(TAG, "Failed to get display rotation from WindowManager, fallback to resource configuration.", e)
            return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
    }

    fun getOrientation(context: Context) = context.resources.configuration.orientation

    /**
     * Returns the current horizontal extent, so a 1600x2560 screen gives 2560 when rotated and
     * 1600 when upright.
     */
    fun getMaxScreenWidth(): Int = if (isNotPad()) max(
        ScreenUtils.getScreenWidth(AppContext.application()),
        ScreenUtils.getScreenHeight(AppContext.application())
    ) else min(
        ScreenUtils.getScreenHeight(AppContext.application()),
        ScreenUtils.getScreenWidth(AppContext.application())
    )

    /**
     * Mirrors getMaxScreenWidth, so the same screen gives 1600 when rotated and 2560 otherwise.
     */
    fun getMinScreenWidth(): Int = if (isNotPad()) min(
        ScreenUtils.getScreenWidth(AppContext.application()),
        ScreenUtils.getScreenHeight(AppContext.application())
    ) else max(
        ScreenUtils.getScreenWidth(AppContext.application()),
        ScreenUtils.getScreenHeight(AppContext.application())
    )

    fun getNavigationBarHeight(navigationBarType: NavigationBarType? = null): Int {
        // Recomputes only when a non-null type differs from the last one; a null or repeated type
        // returns the cached height.
        return if (navigationBarType != null && navigationBarType != lastNavigationBarType) {
            lastNavigationBarType = navigationBarType
            when (navigationBarType) {
                NavigationBarType.GESTURES,
                NavigationBarType.GESTURES_THREE_STAGE -> 56.dpToPx()
                else -> 56.dpToPx()
            }.also {
                navigationBarHeight = it
            }
        } else {
            navigationBarHeight
        }
    }

    class PadLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Only creation is handled, so each activity instance, recreated ones included, is adapted
         * once.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            adaptScreenOrientation(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

}
