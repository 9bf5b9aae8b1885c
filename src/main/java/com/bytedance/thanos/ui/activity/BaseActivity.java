/*
 * Gives activities a stop path that runs the framework onStop and then fires pre-draw listeners on
 * the window's decor view, but only when EnterTransitionCrashOptimizer has a context and the OS is
 * API 21 or newer. onStop delegates to the static dispatchPreDrawOnStop, which reaches
 * super.onStop through callSuperOnStop because a static method cannot call super directly.
 */
package com.bytedance.thanos.ui.activity;

import android.app.Activity;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.WindowHelper;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Exposes Activity.onStop to the static hook, which has no super of its own to call.
     */
    public void callSuperOnStop() {
        super.onStop();
    }

    // After stopping, dispatch pending pre-draw callbacks on the window's view
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    @Insert(value = "onStop", mayCreateSuper = true)
    public static void dispatchPreDrawOnStop(BaseActivity target) {
        // Super runs first so the activity is stopped before listeners fire; skipping it would
        // make the framework reject the missing super.onStop call.
        target.callSuperOnStop();
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            Activity obj = (Activity) target;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    // Any failure while looking up the decor view or dispatching is swallowed, so
                    // it does not propagate out of onStop.
                    WindowHelper.getDecorView(obj.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    protected void onStop() {
        dispatchPreDrawOnStop(this);
    }
}
