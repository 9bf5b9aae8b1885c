/*
 * Startup task that wires up the account and token SDKs and then follows login state. initAccount
 * installs a common-headers interceptor, configures the account SDK with AccountConfig, sets up
 * tokens with the local share token list, boots the SDK and finally registers loginCallback. On
 * login the callback pushes the current uid into AppLog and speech settings, re-runs the audio SDK
 * init and refreshes A/B tests. On logout it resets the uid to 0 and does the same rebuild.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.abtest.AbTestManager
import com.bytedance.edu.tutor.account.AccountConfig
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.audio.AudioSdkInitiator
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tutor_speech.SpeechSettings
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.ttnet.utils.RetrofitUtils
import com.edu.tutor.middleware.network.retrofit.adapter.CommonHeadersInterceptor
import com.ss.android.agilelogger.ALog

class AccountInitializer : f() {
    /**
     * Held in a field so that one listener instance is the one registered with AccountService.
     */
    private val loginCallback = LoginStateListener()

    override fun run() {
        TaskObserver.instance.beginTask("AccountInitializer")
        ALog.i("IInitTask", "AccountInitializer")
        initAccount()
        TaskObserver.instance.endTask("AccountInitializer")
    }

    private fun initAccount() {
        ALog.i("SmartRouterHelper", "Account init")
        // 向 RetrofitUtils 注入请求拦截器
        RetrofitUtils.a(CommonHeadersInterceptor())

        val context = AppContext.getContext()
        AccountConfig(context).let {
            com.ss.android.account.f.a(it)
        }

        val accountService = a_2.a(AccountService::class) as AccountService?
        val shareTokenList: List<String> = accountService?.localShareTokenLists() ?: ArrayList<String>()
        // The chained setters receive 300000 (5 * 60 * 1000), the share token list and true. The
        // finished object is then passed on together with the app context.
        com.ss.android.token.c_2()
            .a(5 * 60 * 1000L)
            .a(shareTokenList)
            .a(true)
            .also {
                com.ss.android.token.e.a(AppContext.getContext(), it)
            }
        // Bootstrap 引导 SDK 进行 init
        com.bytedance.sdk.account.e.e.a(AppContext.getApplication()).a("boot")
        (a_2.a(AccountService::class) as AccountService?)?.registerLoginStateCallback(loginCallback)
    }

    class LoginStateListener : LogoutListener {
        override fun onStart() {
            // The !! makes this throw if AccountService cannot be looked up when login starts.
            val service = a_2.a(AccountService::class)!! as AccountService
            AppLog.a(service.getUid())
            SpeechSettings.setUid(service.getUid().toString())
            AudioSdkInitiator.initAudioSdk()
            AbTestManager.refresh()
        }

        override fun onFinish() {}
        /**
         * Mirrors onStart with uid 0, so AppLog and speech settings switch to the logged-out id
         * before audio and A/B state are rebuilt.
         */
        override fun logout(reason: String?) {
            AppLog.a(0L)
            SpeechSettings.setUid("0")
            AudioSdkInitiator.initAudioSdk()
            AbTestManager.refresh()
        }
    }

    companion object
}
