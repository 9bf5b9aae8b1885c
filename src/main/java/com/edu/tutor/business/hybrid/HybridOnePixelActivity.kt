/*
 * Provides an activity that applies the status bar styling in onCreate and finishes right away,
 * using an empty layout and reporting itself as non-immersive. Its onStop goes through the
 * companion addCallBackAndReport, which calls getComponents to run the base onStop. Then, when
 * EnterTransitionCrashOptimizer has a context and the device runs API 21 or later, it dispatches a
 * pre-draw pass on the decor view.
 */
package com.edu.tutor.business.hybrid

import android.os.Build
import android.os.Bundle
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import java.util.LinkedHashMap
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class HybridOnePixelActivity : BaseActivity() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarHelper.applyStatusBar(this)
        finish()
    }

    override fun onStop() {
        addCallBackAndReport(this)
    }

    /**
     * Gives the static hook access to super.onStop. onStop itself must not call super, or the base
     * stop would run twice.
     */
    fun getComponents() {
        super.onStop()
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.view_empty
    override fun findCachedView(key: Int): View? {
        // A cache miss falls back to findViewById and stores only non-null results, so an id with
        // no view is searched again on every call.
        return this.viewCache[key] ?: findViewById<View?>(key)?.apply {
            this@HybridOnePixelActivity.viewCache[key] = this
        }
    }

    companion object {
        // Runs the original onStop, then forces a pre-draw pass on the decor view
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun addCallBackAndReport(activity: HybridOnePixelActivity) {
            activity.getComponents()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
