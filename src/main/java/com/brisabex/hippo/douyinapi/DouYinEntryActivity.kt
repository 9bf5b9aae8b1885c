/*
 * Receives Douyin open-platform callbacks. In onCreate and in each onNewIntent, the Douyin API
 * parses the intent and calls back onReq or onResp on this activity. Authorization responses are
 * sent as a tracking event built off the main thread. Failed share responses are logged and shown
 * in a toast. onStop dispatches a pre-draw pass on the decor view when
 * EnterTransitionCrashOptimizer has a context.
 */
package com.brisabex.hippo.douyinapi

import android.content.Intent
import android.os.Bundle
import com.SystemApiHooks
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sdk.account.platform.base.BaseDouYinEntryActivity
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class DouYinEntryActivity : BaseDouYinEntryActivity(), IApiEventHandler {
    /**
     * Null until onCreate, so a handleIntent call through the safe call does nothing before then.
     */
    private var douYinApi: DouYinOpenApi? = null
    
    init {
        MethodCollector.i(3924)
        MethodCollector.o(3924)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(3969)
        super.onCreate(savedInstanceState)
        douYinApi = DouYinOpenApiFactory.create(this)
        douYinApi?.handleIntent(intent, this)
        MethodCollector.o(3969)
    }

    override fun onNewIntent(intent: Intent?) {
        MethodCollector.i(4068)
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent before the API handles it.
        setIntent(intent)
        douYinApi?.handleIntent(intent, this)
        MethodCollector.o(4068)
    }

    override fun onReq(req: BaseReq?) {
        MethodCollector.i(4137)
        super.onReq(req)
        // Only share requests are logged, by media content type; other requests get just the base
        // handling.
        if (req is Share.Request) {
            ALog.i("DouYinEntryActivity", "onReq type:" + req.mMediaContent.type)
        }
        MethodCollector.o(4137)
    }

    override fun onResp(resp: BaseResp?) {
        MethodCollector.i(4161)
        super.onResp(resp)
        ALog.i("DouYinEntryActivity", "onResp: $resp")
        if (resp is Authorization.Response) {
            ALog.i("DouYinEntryActivity", "onResp: $resp")
            // Runs asynchronously; hostAppStr is null when extras or the key are missing, and
            // org.json put with a null value leaves that key out of the event.
            AsyncRunner.execute({
                val hostAppStr = resp.extras?.getString("aweme_auth_host_app")

                val eventJsonObject = JSONObject()
                eventJsonObject.put("aweme_auth_host_app", hostAppStr)
                eventJsonObject.put("error_code", resp.errorCode)
                eventJsonObject.put("error_msg", resp.errorMsg)

                TutorEventTracker.trackEvent("douyin_auth_login", eventJsonObject)
            })
        } else if (resp is Share.Response && !resp.isSuccess) {
            // Other response types, and shares that succeed, get only the base handling and the
            // log line above.
            ALog.i(
                "DouYinEntryActivity",
                "分享失败, errorCode:" + resp.errorCode + ", subcode:" + resp.subErrorCode + ", ErrorMsg:" + resp.errorMsg + "."
            )

            ToastManager.show("分享失败,errorCode:" + resp.errorCode + ", subcode:" + resp.subErrorCode + ", ErrorMsg:" + resp.errorMsg + ".")
        }
        MethodCollector.o(4161)
    }

    /**
     * Error intents are ignored.
     */
    override fun onErrorIntent(intent: Intent?) {}

    override fun onStop() {
        super.onStop()
        // Run a pre-draw pass on the decor view once the activity has stopped
        if (EnterTransitionCrashOptimizer.getContext() == null) {
            return
        }
        // Any Throwable from the pre-draw dispatch is swallowed, so onStop always completes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                SystemApiHooks.getDecorView(this.window).viewTreeObserver.dispatchOnPreDraw()
            } catch (e: Throwable) {
            }
        }
    }

    companion object
}
