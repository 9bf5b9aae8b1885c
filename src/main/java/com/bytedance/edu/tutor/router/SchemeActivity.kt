/*
 * Entry activity for external deep links. It checks privacy consent, then asks Router whether the
 * URI can be opened. It either routes the URI through SchemeRouter or just launches the app, and
 * it finishes itself on every path. Any throwable from creation or routing is logged and also ends
 * the activity. onStop goes through flushPreDraw, which runs the real Activity.onStop and then
 * dispatches one pre-draw pass when EnterTransitionCrashOptimizer has a context.
 */
package com.bytedance.edu.tutor.router

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.SystemApiHooks
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.tools.AppLauncher
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.Router
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class SchemeActivity : Activity() {

    override fun onCreate(bundle: Bundle?) {
        try {
            ALog.d("SchemeActivity", "open scheme")
            super.onCreate(bundle)
            handleScheme()
        } catch (throwable: Throwable) {
            ALog.e("SchemeActivity_err", throwable.message)
            finishSafely()
        }
    }

    private fun handleScheme() {
        val data: Uri? = intent?.data
        // When consent is denied, checkPrivacyDenied has already launched the app, and the login
        // flow is requested as well.
        if (checkPrivacyDenied()) {
            getService<AccountService>()?.gotoLogin()
            finishSafely()
            return
        }
        // URIs that Router cannot open fall back to a plain app launch.
        val skipCheckRouteRules = Router.canOpen(data?.toString())
        if (!skipCheckRouteRules) {
            AppLauncher.launchApp(this, packageName)
            finishSafely()
            return
        }
        SchemeRouter.openScheme(this, data.toString())
        finishSafely()
    }

    private fun finishSafely() {
        // Lets every branch and the catch block call it without issuing finish() twice.
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * 没同意隐私政策，直接启动到首页
     */
    private fun checkPrivacyDenied(): Boolean {
        // A null result, which happens when AccountService is missing, is treated as granted.
        val hasGranted = getService<AccountService>()?.hasGrantedPrivacy()
        if (hasGranted == false) {
            AppLauncher.launchApp(this, packageName)
            return true
        }
        return false
    }

    override fun onStop() {
        // super.onStop() is reached only through flushPreDraw, by way of superOnStop.
        flushPreDraw(this)
    }

    fun superOnStop() {
        super.onStop()
    }

    // onStop 之后，在 EnterTransitionCrashOptimizer 启用时主动派发一次 onPreDraw
    @Insert(value = "onStop", mayCreateSuper = true)
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    fun flushPreDraw(activity: SchemeActivity) {
        activity.superOnStop()
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Any throwable here is discarded so that onStop still completes.
                    SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                }
            }
        }
    }
}
