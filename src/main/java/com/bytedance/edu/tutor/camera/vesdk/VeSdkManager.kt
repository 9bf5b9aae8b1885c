/*
 * Runs the SDK setup once per process, either on the caller's thread through checkAndInit or init,
 * or on an IO coroutine through asyncInit. veSdkInited lets callers await the end of setup. The
 * work lives in the initOnce lazy, which makes a fixed sequence of logging and configuration
 * calls, passes albumCacheDir to the SDK and then completes veSdkInited. init swallows exceptions
 * from the lazy, so a failed run is retried on the next call. VeSdkLogger filters SDK log output
 * by level and by known noisy messages.
 */
package com.bytedance.edu.tutor.camera.vesdk

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorCameraSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import com.ss.android.vesdk.VEConfigCenter
import com.ss.android.vesdk.al
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object VeSdkManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later asyncInit calls.
     */
    private val initScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Created on first access, and that first access happens inside initOnce.
     */
    val albumCacheDir: String by lazy {
        val cacheFile = File(AppContext.context.cacheDir, "edu_vesdk")
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        cacheFile.absolutePath
    }

    /**
     * False when the settings object or its field is null.
     */
    val isAsyncInitEnabled: Boolean by lazy {
        f.a(TutorCameraSettings::class.java).getAndroidCameraSettings()?.enableVeAsyncInitOpt ?: false
    }

    /**
     * Completed only after every step in initOnce succeeds; nothing shown completes it
     * exceptionally.
     */
    val veSdkInited: CompletableDeferred<Unit> = CompletableDeferred()

    fun checkAndInit(isForceSync: Boolean) {
        ALog.d("VeSdkManager", "checkAndInit veSdk isCompleted ${veSdkInited.isCompleted}")
        // Once setup has completed this returns without touching the lazy; otherwise init runs on
        // the caller's thread.
        if (veSdkInited.isCompleted) return
        init()
    }

    fun asyncInit() {
        ALog.d("VeSdkManager", "asyncInit veSdk isCompleted=${veSdkInited.isCompleted}")
        if (veSdkInited.isCompleted == true) {
            ALog.d("VeSdkManager", "veSdk asyncInit ready!")
            return
        }
        // Concurrent callers share Kotlin's synchronized lazy, so the setup body runs at most once
        // even when sync and async calls race.
        ViewModelUtil.safeLaunch(initScope) {
            ALog.d("VeSdkManager", "veSdk asyncInit start")
            init()
        }
    }

    /** Runs the SDK initialization at most once */
    private val initOnce: Unit by lazy {
        // A failed init is logged and rethrown, so the lazy stays uninitialized and the next
        // call retries it; veSdkInited stays incomplete until a run succeeds.
        try {
            ALog.d("VeSdkManager", "veSdk init start")
            val start = System.currentTimeMillis()
            val context = AppContext.context
            initEssentialConfig()
            setLogEventListener()
            com.ss.android.vesdk.ar.a(false)
            VEConfigCenter.b().a(
                "ve_titan_shot_screen_opt",
                if (CameraSettingsHelper.instance.isTakePictureOptEnabled()) 2 else 0,
            )
            com.ss.android.vesdk.ar.a(context, albumCacheDir)
            // Completed only after all configuration calls, so anyone awaiting it sees a fully
            // configured SDK.
            veSdkInited.complete(Unit)
            ALog.d("VeSdkManager", "veSdk init end cost ${System.currentTimeMillis() - start}")
        } catch (e: Exception) {
            ALog.e("VeSdkManager", "veSdk init error", e)
            throw e
        }
    }

    fun init() {
        try {
            // Reading the property is what triggers the lazy block.
            initOnce
        } catch (e: Exception) {
            // Already logged inside initOnce; a later call runs the init again.
        }
    }

    private fun initEssentialConfig() {
        a_2.a(AppInfoService::class)?.isLocal()
        com.ss.android.vesdk.ar.a(VeSdkLogger("VE_SDK_INTERNAL"), false)
        com.ss.android.vesdk.ar.a(7.toByte())
    }

    private fun setLogEventListener() {
        com.ss.android.vesdk.ar.b(true)
        // Every SDK event is logged under the tag ve_event with all five fields.
        com.ss.android.vesdk.ar.a { event, params, secondAppId, secondAppName, productType ->
            Logger2.info(
                "ve_event",
                "event: $event, params: $params, secondAppId: $secondAppId, secondAppName: $secondAppName, productType: $productType"
            )
        }
    }

    /** Ve sdk log printer */
    private class VeSdkLogger(private val tag: String) : al {
        /**
         * Matched as substrings, so any message containing one of these names is dropped.
         */
        private val ignoredFunc =
            setOf(
                "_releaseFreeTextures",
                "glGenTextures",
                "bef_effect_load_resource_with_timeout",
            )

        /**
         * Levels 2 and 3 are filtered through isIgnored, level 4 is always logged, and any other
         * level is dropped.
         */
        override fun a(level: Int, msg: String?) {
            when (level) {
                2 -> if (isIgnored(msg)) return else Logger2.info(tag, msg)
                3 -> if (isIgnored(msg)) return else Logger2.debug(tag, msg)
                4 -> Logger2.error(tag, msg)
            }
        }

        private fun isIgnored(msg: String?): Boolean {
            // A null message is never ignored.
            return ignoredFunc.any { msg?.contains(it) == true }
        }
    }
}
