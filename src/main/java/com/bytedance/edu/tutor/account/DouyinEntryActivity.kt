/*
 * Receives the result of a third-party authorization login and reports it as an analytics event.
 * It also wraps each lifecycle callback with entry and exit trace markers. onAuthResponse lets the
 * base class handle the response first, then logs only Authorization.Response results. Stopping is
 * routed onStop → hookOnStop → handleStop → super.onStop, so the real stop happens before the
 * decor view's pre-draw listeners are dispatched.
 */
package com.bytedance.edu.tutor.account

import android.os.Bundle
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.ui.SafeRunner
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sdk.account.platform.douyin.BaseDouyinEntryActivity
import com.bytedance.sdk.open.aweme.core.model.BaseResponse
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import org.json.JSONObject

class DouyinEntryActivity : BaseDouyinEntryActivity() {

    init {
        MethodCollector.i(3363)
        MethodCollector.o(3363)
    }

    /**
     * Any other BaseResponse subtype, or null, still reaches the superclass but produces no event.
     */
    override fun onAuthResponse(resp: BaseResponse?) {
        MethodCollector.i(3409)
        super.onAuthResponse(resp)
        if (resp is Authorization.Response) {
            SafeRunner.run {
                // A missing extras bundle leaves authHost null through the safe call, and the
                // event is still tracked with that null value.
                val authHost = resp.extras
                    ?.getString("aweme_auth_host_app")
                EventTracker.track(
                    "douyin_auth_login",
                    JSONObject().apply {
                        put("aweme_auth_host_app", authHost)
                        put("error_code", resp.errorCode)
                        put("error_msg", resp.errorMsg)
                    }
                )
            }
        }
        MethodCollector.o(3409)
    }

    companion object {
        // Stops the activity, then flushes pending pre-draw listeners on the window's decor view.
        @me.ele.lancet.base.annotations.Insert(
            mayCreateSuper = true,
            value = "onStop"
        )
        @me.ele.lancet.base.annotations.TargetClass(
            scope = me.ele.lancet.base.Scope.LEAF,
            value = "android.app.Activity"
        )
        @kotlin.jvm.JvmStatic
        fun hookOnStop(activity: DouyinEntryActivity) {
            MethodCollector.i(3468)
            // This must run first: handleStop performs the platform stop, and the pre-draw
            // dispatch below only follows it.
            activity.handleStop()
            // The dispatch is skipped when the optimizer has no context or the device runs below
            // API 21.
            if (com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer.getContext() != null
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
            ) {
                try {
                    com.WindowDecorViews.decorView(activity.window)
                        .viewTreeObserver
                        .dispatchOnPreDraw()
                } catch (th: Throwable) {
                }
            }
            MethodCollector.o(3468)
        }
    }

    
    /**
     * This lets the static hookOnStop, which cannot call super itself, reach the superclass onStop
     * through the instance.
     */
    fun handleStop() {
        MethodCollector.i(3597)
        super.onStop()
        MethodCollector.o(3597)
    }

    override fun onCreate(bundle: Bundle?) {
        MethodCollector.i(3649)
        // The true and false flags mark the start and end of the traced super call, and onStart
        // and onResume follow the same pattern.
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onCreate", true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onCreate", false)
        MethodCollector.o(3649)
    }

    override fun onResume() {
        MethodCollector.i(3737)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onResume", false)
        MethodCollector.o(3737)
    }

    override fun onStart() {
        MethodCollector.i(3712)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onStart", false)
        MethodCollector.o(3712)
    }

    /**
     * This does not call super directly; the stop reaches the superclass through hookOnStop and
     * then handleStop.
     */
    override fun onStop() {
        MethodCollector.i(3540)
        hookOnStop(this)
        MethodCollector.o(3540)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        MethodCollector.i(3806)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.account.DouyinEntryActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
        MethodCollector.o(3806)
    }
}
