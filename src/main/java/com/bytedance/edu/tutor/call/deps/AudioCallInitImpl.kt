package com.bytedance.edu.tutor.call.deps

import android.content.Context
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.valreria.audio.call.AecOptConfig
import com.valreria.audio.call.AudioCallEnvironment
import com.valreria.audio.call.DebugConfig
import com.valreria.audio.call.DumpConfig
import com.valreria.audio.call.FlowAVKitDepend
import com.valreria.audio.call.FlowAVKitSettings
import com.valreria.audio.call.SceneModel
import java.io.File

class AudioCallInitImpl(context: Context) : FlowAVKitDepend {
    @JvmField
    val context: Context
    private val tag: String

    /**
     * Each i(n) is matched by o(n) with the same id before the method exits. Keep the ids paired
     * when editing these bodies.
     */
    init {
        MethodCollector.i(3637)
        this.context = context
        tag = "FlowAVKitInitImpl"
        MethodCollector.o(3637)
    }

    fun getAppInfoService(): AppInfoService? {
        MethodCollector.i(3717)
        val service = getService(AppInfoService::class)
        MethodCollector.o(3717)
        return service
    }

    override val settings: FlowAVKitSettings get() {
        MethodCollector.i(3794)
        val audioConfig = getAudioConfig()
        val audioEnabled = audioConfig.first
        val sampleRate = audioConfig.second
        val dumpConfig = getDumpConfig(context)
        val eventNames = getEventNames()
        val versionName = getService(AppInfoService::class)?.getVersionName() ?: ""
        val debugConfig = buildDebugConfig()
        val extraParams = getExtraParams()
        // Arguments are positional. Audio is off and the rate is 32000, taken from
        // getAudioConfig(). The version name is "" when the service lookup returns null.
        val flowAVKitSettings = FlowAVKitSettings(audioEnabled, sampleRate, dumpConfig, eventNames, "", "", versionName, "false", true, debugConfig, extraParams, true, true, 2400, 2)
        MethodCollector.o(3794)
        return flowAVKitSettings
    }

    private fun buildDebugConfig(): DebugConfig {
        MethodCollector.i(3870)
        val debugConfig = DebugConfig("", "")
        MethodCollector.o(3870)
        return debugConfig
    }

    private fun getExtraParams(): Map<String, String> {
        MethodCollector.i(3940)
        val linkedHashMap: Map<String, String> = LinkedHashMap()
        MethodCollector.o(3940)
        return linkedHashMap
    }

    private fun getEventNames(): List<String> {
        MethodCollector.i(4039)
        // Fixed list, in this order, handed to the settings as event names.
        val eventNames = listOf("StartTask", "FinishTask", "StartSession", "FinishSession", "ClientInterrupt", "MuteCall", "UnmuteCall", "PauseCall", "ContinueCall", "TriggerBot", "TaskRequest")
        MethodCollector.o(4039)
        return eventNames
    }

    private fun getDumpConfig(context: Context): DumpConfig {
        MethodCollector.i(4110)
        // getExternalFilesDir returns null when external storage is unavailable. The fallback is
        // an absolute path at the filesystem root.
        var absolutePath = context.getExternalFilesDir(null)?.absolutePath
        if (absolutePath == null) {
            absolutePath = File.separator + "audio" + File.separator + "loudness" + File.separator
        }
        val file = File(absolutePath)
        if (!file.exists()) {
            // The mkdirs result is ignored, and only the base directory is created. The dump
            // subdirectories are not.
            file.mkdirs()
        }
        // With base "/x" the AEC path is "/x/audio/aec/". The fallback base already ends in a
        // separator, giving "/audio/loudness//audio/aec/".
        val dumpConfig = DumpConfig(false, absolutePath + File.separator + "audio" + File.separator + "realtime_call" + File.separator, absolutePath + File.separator + "audio" + File.separator + "aec" + File.separator, "")
        MethodCollector.o(4110)
        return dumpConfig
    }

    private fun getAudioConfig(): Pair<Boolean, Int> {
        MethodCollector.i(4186)
        val pair = Pair(false, 32000)
        MethodCollector.o(4186)
        return pair
    }

    override val ssoToken: String get() {
        val service = getService(SpProjectService::class)
        return service?.getTestNetEnvHeader() ?: ""
    }

    override val debugConfig: AecOptConfig get() {
        return AecOptConfig()
    }

    override val dumpConfig: AudioCallEnvironment get() {
        return object : AudioCallEnvironment {
            override fun getContext(): Context {
                return this@AudioCallInitImpl.context
            }

            override fun getEnvironmentName(): String {
                return getAppInfoService()?.getVersionName() ?: ""
            }

            /**
             * Version code is returned as text, or "" when the service lookup returns null.
             */
            override fun getSessionId(): String {
                return getAppInfoService()?.getVersionCode()?.toString() ?: ""
            }

            override fun isUserAuth(): Boolean {
                return AppContextHolder.isAppBackground()
            }

            override fun isDebugModel(): Boolean {
                return false
            }
        }
    }

    override val sessionConfig: SceneModel get() {
        return SceneModel()
    }

    override fun getNetworkParam(key: String, defaultValue: String): String {
        return ""
    }

    override val isDebugEnabled: Boolean get() {
        return false
    }
}
