/*
 * Hosts an AnnieXController in an activity and forwards lifecycle events to it. onCreate sets the
 * layout, then hands the controller this activity, its launch intent and a container view id;
 * onDestroy, back presses and finish go to release, onBackPressed and onFinish. The controller is
 * built on first access, which is normally in onCreate. onStop goes through the static
 * stopAndDispatchPreDraw, which calls back into callSuperOnStop for the framework stop and may
 * then dispatch a pre-draw on the decor view.
 */
package com.bytedance.android.anniex.container.ui

import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.WindowProxy
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class AnnieXDefaultActivity : AppCompatActivity() {

    init {
        MethodCollector.i(50852)
    }

    /**
     * Kotlin's default lazy is synchronized, so one controller instance is created on the first
     * read of controller and reused afterwards.
     */
    private val controllerDelegate = lazy { AnnieXController() }

    init {
        MethodCollector.o(50852)
    }

    private val controller: AnnieXController
        get() {
            MethodCollector.i(50932)
            val value = controllerDelegate.value
            MethodCollector.o(50932)
            return value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(50957)
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(2131623966)

        // The layout is already set here, before setup receives the container id.
        controller.setup(this, intent, R.id.dc)
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onCreate", false)
        MethodCollector.o(50957)
    }

    override fun onDestroy() {
        MethodCollector.i(51043)
        super.onDestroy()
        // The controller is released only after the framework's own destroy has run.
        controller.release()
        MethodCollector.o(51043)
    }

    override fun onBackPressed() {
        MethodCollector.i(51141)
        // super.onBackPressed is not called, so default back handling is not invoked from this
        // method.
        controller.onBackPressed()
        MethodCollector.o(51141)
    }

    override fun finish() {
        MethodCollector.i(51242)
        super.finish()
        // onFinish runs only after super.finish has returned.
        controller.onFinish()
        MethodCollector.o(51242)
    }

    companion object {

        // Runs the real onStop, then forces a pre-draw dispatch on the decor view
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        @JvmStatic
        fun stopAndDispatchPreDraw(activity: AnnieXDefaultActivity) {
            MethodCollector.i(51347)
            // A companion function cannot call super itself, so the framework onStop is reached
            // through the instance method callSuperOnStop.
            activity.callSuperOnStop()
            // The pre-draw dispatch needs both a non-null optimizer context and API level 21
            // (LOLLIPOP) or higher.
            if (EnterTransitionCrashOptimizer.getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Any Throwable is swallowed, so a failure here never escapes onStop.
                    WindowProxy.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                    // ignore
                }
            }
            MethodCollector.o(51347)
        }
    }

    fun callSuperOnStop() {
        MethodCollector.i(51569)
        // Android throws SuperNotCalledException if an activity's onStop never reaches
        // super.onStop, and this is the only place that happens.
        super.onStop()
        MethodCollector.o(51569)
    }

    public override fun onResume() {
        MethodCollector.i(51721)
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onResume", false)
        MethodCollector.o(51721)
    }

    public override fun onStart() {
        MethodCollector.i(51612)
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onStart", false)
        MethodCollector.o(51612)
    }

    override fun onStop() {
        MethodCollector.i(51474)
        // Removing this call would skip super.onStop entirely, because the framework stop runs
        // inside the helper.
        stopAndDispatchPreDraw(this)
        MethodCollector.o(51474)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        MethodCollector.i(51804)
        ActivityAgent.onTrace("com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
        MethodCollector.o(51804)
    }
}
