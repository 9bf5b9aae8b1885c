/*
 * Sets up the audio SDK and keeps its credentials current. initAudioSdk wires the app's logging,
 * request parameters, application context and event tracking into AudioRegistry and EventReporter,
 * then calls fetchAppLaunchConf. That call fetches the launch config on an IO coroutine with up to
 * three attempts. On the main thread it then hands the server values, or fixed defaults, to
 * configAudioSdk. Each configAudioSdk call schedules retryRunnable 30 minutes later, which fetches
 * again, so the config keeps being refreshed for as long as the process lives.
 */
package com.bytedance.edu.tutor.audio

import android.app.Activity
import android.app.Application
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.audio.misc.SpeakerIdHolder
import com.bytedance.edu.tutor.call.config.RealtimeParamCreator
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.ActivityListenerRegistry
import com.bytedance.edu.tutor.tools.UtilsContext
import com.valreria.audio.audiov3.AppContextProvider
import com.valreria.audio.audiov3.AppInfoProvider
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.CommonParamsProvider
import com.valreria.audio.audiov3.LogSink
import com.valreria.audio.audiov3.TagLogger
import com.valreria.audio.audiov3.config.task.sami.SamiRequestConfig
import com.valreria.audio.audiov3.task.sami.TaskGenerator
import com.valreria.audio.background.AsrPpeEnvStore
import com.valreria.audio.helper.AudioExecutors
import com.alroren.audiosdk.SAMICore
import com.e.a.report.EventReporter
import com.e.a.report.sink.EventSink
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.GetAppLaunchConfRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AudioSdkInitiator {
    // Delay before the launch config is fetched again (30 minutes).
    private const val RETRY_INTERVAL = 1800000L

    /**
     * Counts fetch attempts in the current round; fetchAppLaunchConf increments it before
     * launching, and it is reset to 0 by initAudioSdk and retryInit.
     */
    @JvmField
    var retryCount = 0

    /**
     * Logs any exception that escapes a coroutine launched on scope.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger2.e("AudioSdkInitiator", "coroutine uncaught error", throwable)
    }

    private val scope = CoroutineScope(Dispatchers.IO + exceptionHandler)

    /**
     * A single instance, so every delayed post from configAudioSdk schedules this same Runnable.
     */
    private val retryRunnable = Runnable { retryInit() }

    /**
     * Looks the service up through the service manager on every call; callers handle a null
     * result.
     */
    fun getAccountService(): AccountService? {
        return com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
    }

    fun getAppInfoService(): AppInfoService? {
        return com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
    }

    private fun getSpProjectService(): SpProjectService? {
        return com.bytedance.news.common.service.manager.a.a_2.a(SpProjectService::class)
    }

    fun initAudioSdk() {
        Logger2.d("AudioSdkInitiator", "[initAudioSdk]")
        // Starts a fresh round so the fetch below gets its full three attempts.
        retryCount = 0
        AudioRegistry.initialize(object : TagLogger {
            override fun logInfo(tag: String, msg: String) {
                Logger2.i(tag, msg)
            }

            override fun logWarn(tag: String, msg: String) {
                Logger2.w(tag, msg)
            }

            override fun logDebug(tag: String, msg: String) {
                Logger2.d(tag, msg)
            }

            override fun logError(tag: String, msg: String, e: Throwable) {
                Logger2.e(tag, msg, e)
            }
        }, object : AppInfoProvider {
            override fun getAppId(): String {
                return NetworkUtils.getNetworkAccessType(UtilsContext.context())
            }

            override fun getDeviceId(): String {
                return "EXCELLENT_4G"
            }

            override fun getAppType(): Int {
                return 8
            }
        }, object : CommonParamsProvider {
            // Rebuilt on each read, so a login or logout takes effect on the next request; with no
            // account service or no login it is an empty map.
            override val commonParams: Map<String, String> get() {
                val accountService = getAccountService()
                return if (accountService != null && accountService.isLogin()) {
                    mapOf(
                        "Passport-Auth" to "session",
                        "sdk-version" to "2",
                        "X-tt-Token" to getAccountService()?.getTTToken().toString()
                    )
                } else {
                    emptyMap()
                }
            }
        }, object : LogSink {
            // Only exceptions are forwarded; the two scene callbacks below do nothing.
            override fun logException(t: Throwable) {
                com.bytedance.services.apm.api.a_2.a(t)
            }

            override fun logDebug(scene: String) {
            }

            override fun logInfo(scene: String) {
            }
        }, object : AppContextProvider {
            override fun getApplication(): Application {
                return UtilsContext.application()
            }

            override val currentActivity: Activity? get() {
                return ActivityListenerRegistry.getCurrentActivity()
            }

            override fun transformText(content: CharSequence, flag: Boolean, secondFlag: Boolean): String {
                return content.toString()
            }

            // Derived from the registry's foreground flag, so it reads true whenever that flag is
            // false.
            override val isAppInBackground: Boolean get() {
                return !ActivityListenerRegistry.isAppInForeground()
            }
        }, null, null, null)
        // Forwards every SDK event to the app tracker, converting the params map to a JSONObject.
        EventReporter.setReporter(object : EventSink {
            override fun onEvent(event: String, params: Map<String, Any?>) {
                TutorEventTracker.trackEvent(event, JSONObject(params))
                Logger2.d("AudioSdkInitiator", "[setEventReporter] onReport event=$event params=$params")
            }
        })
        fetchAppLaunchConf()
    }

    /**
     * Runs from the 30-minute delayed post; resetting the counter allows three new attempts.
     */
    private fun retryInit() {
        retryCount = 0
        fetchAppLaunchConf()
    }

    fun fetchAppLaunchConf() {
        Logger2.d("AudioSdkInitiator", "[getAppLaunchConf] retryCount=$retryCount")
        // Worked trace with every attempt failing: the first call makes the count 1, the second 2
        // and the third 3, and 3 < 3 is false, so the defaults are used after three attempts.
        retryCount++
        scope.launch {
            val request = GetAppLaunchConfRequest()
            // runCatching turns a network or server exception into a failed result instead of
            // ending the coroutine.
            val result = runCatching { UserApiService.getAppLaunchConfSync(request) }
            val error = result.exceptionOrNull()
            if (error != null) {
                Logger2.e("AudioSdkInitiator", "[getAppLaunchConf] onFailure", error)
            }
            val response = result.getOrNull()
            // A response without audioConf is handled like a failed call and goes to the retry
            // branch.
            if (response != null && response.audioConf != null) {
                // Configuration runs on the main thread, which is also where configAudioSdk posts
                // the next refresh.
                withContext(Dispatchers.Main) {
                    val audioConf = response.audioConf
                    Logger2.d("AudioSdkInitiator", "[getAppLaunchConf] use audioConf=$audioConf")
                    configAudioSdk(audioConf.audioAppKey, audioConf.audioToken, audioConf.audioUrl)
                    // Falls back to a fixed speaker id when the config omits one.
                    SpeakerIdHolder.speakerId = audioConf.speaker ?: "zh_female_wenroutaozi_v2_mars_bigtts"
                    Logger2.d("AudioSdkInitiator", "[getAppLaunchConf] callAudioConf=${response.callAudioConf}")
                    // Each realtime value is set only when non-empty, so a blank field keeps
                    // whatever RealtimeParamCreator already holds; the trailing Unit makes the let
                    // block return Unit.
                    response.callAudioConf?.let { callAudioConf ->
                        val appKey = callAudioConf.audioAppKey
                        if (!appKey.isNullOrEmpty()) {
                            RealtimeParamCreator.setAppKey(appKey)
                        }
                        val audioUrl = callAudioConf.audioUrl
                        if (!audioUrl.isNullOrEmpty()) {
                            RealtimeParamCreator.setAudioUrl(audioUrl)
                        }
                        val audioToken = callAudioConf.audioToken
                        if (!audioToken.isNullOrEmpty()) {
                            RealtimeParamCreator.setAudioToken(audioToken)
                        }
                        Unit
                    }
                }
            } else if (retryCount < 3) {
                // Retries right away from inside the coroutine, with no delay between attempts.
                fetchAppLaunchConf()
            } else {
                // Reached only after the third failed attempt; the fixed app key and URL keep the
                // SDK configured.
                withContext(Dispatchers.Main) {
                    Logger2.d("AudioSdkInitiator", "[getAppLaunchConf] use default value")
                    configAudioSdk("YOUR_AUDIO_APP_KEY", "", "wss://audio.example/internal/api/v1/ws")
                }
            }
        }
    }

    /**
     * Builds the shared SAMI request config from the given credentials plus account and app
     * identity, then schedules the next refresh.
     */
    fun configAudioSdk(appKey: String, appToken: String, audioUrl: String) {
        // With no project service this counts as not PPE, and the env header is empty.
        val isPPE = getSpProjectService()?.isPPE() ?: false
        val testNetEnvHeader = getSpProjectService()?.getTestNetEnvHeader() ?: ""
        Logger2.d(
            "AudioSdkInitiator",
            "[configAudioSdk] appKey=$appKey audioUrl=$audioUrl isPPE=$isPPE evn=$testNetEnvHeader "
        )
        // The PPE env header is stored only in PPE mode; otherwise AsrPpeEnvStore is left
        // unchanged.
        if (isPPE) {
            AsrPpeEnvStore.setPpeEnv(testNetEnvHeader)
        }
        val requestHeaders = TaskGenerator.buildRequestHeaders(true)
        val uid = getAccountService()?.getUid()?.toString() ?: ""
        val deviceId = getAppInfoService()?.getDeviceId() ?: ""
        val versionName = getAppInfoService()?.getVersionName() ?: ""
        // Uses 100000 as the version code when the app info service is missing.
        val versionCode = getAppInfoService()?.getUpdateVersionCode() ?: 100000
        // The audio URL is passed as the sessionId argument of SamiRequestConfig.
        AudioRegistry.updateSamiCommonConfig(
            SamiRequestConfig(
                appKey, appToken, requestHeaders, uid, deviceId, versionName, versionCode,
                sessionId = audioUrl
            )
        )
        // Sends SAMICore log output to logSamiCore; it is registered again on every config call.
        SAMICore.RegisterLog { type, msg -> logSamiCore(type, msg) }
        // Starts the periodic refresh: after RETRY_INTERVAL, retryInit fetches again, and a
        // successful or default config posts the next run.
        AudioExecutors.mainHandler.postDelayed(retryRunnable, RETRY_INTERVAL)
    }

    /**
     * Writes every SAMICore message at debug level under its own tag, including the numeric type.
     */
    private fun logSamiCore(type: Int, msg: String?) {
        Logger2.d("SAMICore-Audio", "type: $type, msg: $msg")
    }
}
