/*
 * Connects BdTuringAdapter to the BdTuring verification library. init registers for login events
 * and EventBus posts, builds a BdTuringConfig from app info and tracker ids, and initializes
 * TuringManager; verifyChallenge then updates that config and shows the verification dialog. When
 * the library asks for a login, its LoginVerifyCallback is stored and then answered by the
 * login-start listener or by an AccountNotifyEvent.
 */
package com.bytedance.edu.tutor.account

import android.app.Activity
import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.bdturing.BdTuringConfig
import com.bytedance.bdturing.TuringManager
import com.bytedance.bdturing.loginverify.LoginVerifyCallback
import com.bytedance.bdturing.loginverify.LoginVerifyHandler
import com.bytedance.bdturing.verify.query.PlainVerifyQuery
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.account.turing.BdTuringAdapter
import com.ss.android.account.turing.TuringVerifier
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.Locale

class BdTuringModule : BdTuringAdapter() {

    private lateinit var bdTuring: TuringManager
    /**
     * Lookups run on first use, which is inside init, not at construction.
     */
    private val appInfoServiceLazy = lazy(AppInfoServiceProvider)
    private val appInfoService: AppInfoService by appInfoServiceLazy

    private val trackerServiceLazy = lazy(TrackerServiceProvider)
    private val trackerService: IBdTrackerService by trackerServiceLazy

    override fun init(context: Context?): Boolean {
        // If no AccountService is found, only the EventBus path can answer loginVerifyCallback.
        getService(AccountService::class)?.registerLoginStateCallback(loginStateCallback)
        EventBus.getDefault().register(this)
        val builder = BdTuringConfig.Builder()
            .appId(appInfoService.getAid())
            .appName(appInfoService.getAppName())
            .appVersion(appInfoService.getVersionName())
            .updateVersionCode(appInfoService.getUpdateVersionCode().toString())
            .language(Locale.getDefault().language)
            .channel(appInfoService.getChannel())
            .eventListener { eventTag, eventParamsJson -> AppLog.onEventV3(eventTag, eventParamsJson) }
            .regionType(BdTuringConfig.RegionType.REGION_CN)
            .loginVerifyHandler(object : LoginVerifyHandler {
                override fun gotoLoginWithParams(
                    activity: Activity,
                    eventParam: JSONObject,
                    callBack: LoginVerifyCallback
                ) {
                    // Stored for later completion; a new request replaces any earlier callback.
                    loginVerifyCallback = callBack
                    // 前往登录
                    getService(AccountService::class)?.gotoLogin()
                }
            })
            .twiceVerifyHandler(TwiceVerifyDialog())
            .deviceId(trackerService.getDid())
            .installId(trackerService.getIid())
            .activityProvider { getTopActivity() }
            .deviceInfoProvider(DeviceInfoProvider())
            .build(context)
        // verifyChallenge returns early, without calling back, until this assignment runs.
        bdTuring = TuringManager.getInstance().init(builder)
        return true
    }

    private val loginStateCallback = object : LogoutListener {
        override fun onStart() {
            // Reports login success to a pending verification, if any; the callback is not cleared
            // afterwards.
            loginVerifyCallback?.onLoginSuccess(com.ss.android.token.e.d())
        }

        override fun logout(outInfo: String?) {

        }

        override fun onFinish() {

        }
    }

    private fun getTopActivity(): Activity {
        return AppContextHolder.getTopActivity()!!
    }

    @Subscribe
    fun onHandlerMsg(event: AccountNotifyEvent) {
        // Only code 1 is handled, answering the pending callback with result 2 and no data.
        if (event.code == 1) {
            loginVerifyCallback?.onLoginResult(2, null)
        }
    }

    override fun verifyChallenge(
        challengeCode: Int,
        eventParamJsonStr: String?,
        callback: TuringVerifier.Callback?
    ) {
        if (!::bdTuring.isInitialized) return
        val config = bdTuring.config
        // Updates the shared config in place, so each dialog uses the current ids and this
        // challenge code.
        config?.setDeviceId(trackerService.getDid())
            ?.setInstallId(trackerService.getIid())
            ?.setChallengeCode(challengeCode)
        val activity = AppContextHolder.getTopActivity()
        val verifyCallback = VerifyCallbackAdapter(callback)
        // A null event string throws NullPointerException here.
        val verifyCenterBuilder = PlainVerifyQuery(eventParamJsonStr!!)
        bdTuring.showVerifyDialog(activity, verifyCenterBuilder, verifyCallback)
    }

    /**
     * Shared by the login handler, the login-state listener and onHandlerMsg; null until the
     * library requests a login.
     */
    var loginVerifyCallback: LoginVerifyCallback? = null
}
