/*
 * Singleton that owns one Pitaya core, created when the object is first touched from the app id,
 * and drives its setup plus an on-device predictor whose left/right result is kept in memory.
 * ensureInitialized returns at once when the core is ready and otherwise runs setup. setup builds
 * setup info from app and account values and registers setupCallback. When setup succeeds, the
 * callback starts OHR only if the business setting allows it, then asks the core to pre-download
 * all packages. onPredictResult stores the latest prediction, which getResultValue exposes as an
 * Int.
 */
package com.bytedance.edu.tutor.pitaya

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.pitaya.api.IPitayaCore
import com.bytedance.pitaya.api.PTYDIDCallback
import com.bytedance.pitaya.api.PTYSetupCallback
import com.bytedance.pitaya.api.PTYUIDCallback
import com.bytedance.pitaya.api.PitayaCoreFactory
import com.bytedance.pitaya.api.bean.PTYError
import com.bytedance.pitaya.api.bean.PTYSetupInfo
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog

object PitayaManager {

    private val appInfoService: AppInfoService by lazy {
        com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)!!
    }

    @JvmName("lookupAppInfoService")
    private fun getAppInfoService(): AppInfoService = PitayaManager.appInfoService

    /**
     * Initialized with the object, so the first access to PitayaManager resolves the app service,
     * and the `!!` above throws if it is absent.
     */
    private val core: IPitayaCore = PitayaCoreFactory.getCore(getAppInfoService().getAid())

    private val clientAiEngine = com.ss.ugc.clientai.a.a.d()

    fun getCore(): IPitayaCore {
        return core
    }

    /**
     * Runs setup only while the core does not report ready.
     */
    fun ensureInitialized() {
        if (core.isReady()) return
        return setup()
    }

    private val setupCallback = object : PTYSetupCallback {
        override fun onResult(success: Boolean, error: PTYError?) {
            if (success) {
                if (isOhrEnabled()) {
                    ALog.i("PitayaManager", "ohr init")
                    initOhr()
                } else {
                    ALog.i("PitayaManager", "ohr not init")
                }
                // Runs after the OHR decision whether or not OHR started. A failed setup skips
                // both steps.
                getCore().preDownloadAllPackage()
            }
        }
    }

    private fun setup() {
        PTYSetupInfo.a_2().run {
            // When the service lookup returns null, toString() turns the id and version into the
            // text "null". Channel and device id use the elvis fallbacks instead.
            a(com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getAid().toString())
            b(com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getUpdateVersionCode().toString())
            c(
                com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getChannel() ?: ""
            )
            d = object : PTYDIDCallback {
                override fun getDid(): String {
                    return com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getDeviceId() ?: ""
                }
            }
            e = object : PTYUIDCallback {
                override fun getUid(): String {
                    // A null account service or uid yields the text "null", not an empty string.
                    return com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.getUid().toString()
                }
            }
            f = null
            g = null
            h = 2
            i = true
            k = null
            l = 2
            m = null
            n = false
            o = false
            p = null
            com.bytedance.pitaya.api.d.a().a(AppContext.getApplication(), a(), setupCallback, null, true)
        }
    }

    /**
     * Stays Unknown until the first prediction arrives, so getResultValue returns Unknown's value
     * before then.
     */
    private var resultState: OHRResultState = OHRResultState.Unknown
    private var ohrModelName = "edu_turor_ohr"

    fun initOhr() {
        // Each call builds a new engine, and the provider hands back that same instance every time
        // it is asked.
        val predictor = PitayaEngine(ohrModelName)
        val predictorProvider = object : com.ss.ugc.clientai.predict.PredictorProvider {

            override fun getPredictor(): com.ss.ugc.clientai.predict.PredictCallback {
                return predictor
            }

        }
        clientAiEngine.a(AppContext.getApplication(), com.ss.ugc.clientai.a.a.b_2(predictorProvider))
        clientAiEngine.a()

        clientAiEngine.a(object : com.ss.ugc.clientai.a.a.c_2 {
            override fun a(state: Int) {
                Logger2.info("PitayaManager", "预测引擎状态:$state")
            }
        })

    }

    fun getResultValue() : Int {
        return resultState.value
    }

    /**
     * Matching is exact and case-sensitive: "left" → LEFT, "right" → RIGHT, and anything else such
     * as "Left" or "" resets to Unknown. The toast appears only when the app is debuggable.
     */
    fun onPredictResult(s: String) {
        Logger2.error("PitayaManager", "左右手预测结果： $s")
        if (com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.isApkDebuggable() == true) {
            ToastManager.show("预判结果：$s")
        }
        if (s == "left") {
            resultState = OHRResultState.LEFT
        } else if (s == "right") {
            resultState = OHRResultState.RIGHT
        } else {
            resultState = OHRResultState.Unknown
        }
    }

    /**
     * A missing settings payload or a null flag is treated as disabled.
     */
    fun isOhrEnabled() : Boolean {
        return com.bytedance.news.common.settings.f.a(TutorBusinessSettings::class.java).settingsData?.enableOHR ?: false
    }

}
