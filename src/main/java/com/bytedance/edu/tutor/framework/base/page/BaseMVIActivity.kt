/*
 * Activity base for brick-view pages that keeps its own view cache and routes onStop through a
 * static helper. The helper calls the platform onStop first. Then, when the crash optimizer has a
 * context, it dispatches a pre-draw pass on the decor view's tree observer and ignores any error.
 */
package com.bytedance.edu.tutor.framework.base.page

import android.os.Build
import android.view.View
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.welsato.core.arch.brick.viewmodel.BrickView
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

abstract class BaseMVIActivity : BaseActivity(), BrickView {

    private val cache = mutableMapOf<Int, View?>()

    override fun findCachedView(id: Int): View? =
            cache[id] ?: findViewById<View>(id)?.also { cache[id] = it }

    /**
     * Exposes super.onStop to the static helper, which cannot make a super call itself.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    companion object {

        @JvmStatic
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        fun dispatchPreDrawOnStop(activity: BaseMVIActivity) {
            activity.callSuperOnStop()

            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * super.onStop is reached through the helper rather than being called here directly.
     */
    override fun onStop() {
        dispatchPreDrawOnStop(this)
    }
}
