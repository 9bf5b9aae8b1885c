/*
 * Shows a waiting screen while dex files are optimized off the main thread, then stores the hot
 * update and restarts the app. onCreate inflates the layout, starts a self-rescheduling dot
 * animation on statusText, and hands prepare-then-optimize to the shared executor. The optimize
 * callback records the update, shows a toast and restarts. Back presses are ignored, so the screen
 * stays until the restart. onStop uses the same super-then-pre-draw dispatch as the other
 * activities.
 */
package com.bytedance.thanos.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.WindowHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.bytedance.thanos.R;
import com.bytedance.thanos.common.util.ExecutorHolder;
import com.bytedance.thanos.common.util.RestartHelper;
import com.bytedance.thanos.common.util.dex.DexOatHelper;
import com.bytedance.thanos.hunter.store.HotUpdateStore;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class Dex2OatActivity extends AppCompatActivity {
    public void callSuperOnStop() {
        super.onStop();
    }

    // After stopping, dispatch pending pre-draw callbacks on the window's view
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    @Insert(value = "onStop", mayCreateSuper = true)
    public static void dispatchPreDrawOnStop(Dex2OatActivity target) {
        // Super must run before the dispatch, or the framework reports a missing super.onStop.
        target.callSuperOnStop();
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            Activity obj = (Activity) target;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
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

    /**
     * Three frames cycled by scheduleFrameUpdate; the index wraps after the last one.
     */
    public static final String[] loadingFrames = new String[]{
            ".   ",
            "..  ",
            "... ",
    };

    /**
     * Index of the frame currently shown; it changes only inside the posted runnable, which runs
     * on the UI thread.
     */
    public int frameIndex = 0;
    public TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dex2oat);

        statusText = findViewById(R.id.status_text);
        // statusText is assigned first because scheduleFrameUpdate posts on it, and the animation
        // starts before the work so dots appear while it runs.
        scheduleFrameUpdate();
        runDex2Oat();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onCreate", false);
    }

    public void scheduleFrameUpdate() {
        // Each run posts the next one before updating the text, so frames advance every 500 ms;
        // nothing in this class cancels the loop.
        statusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleFrameUpdate();
                // Example: 0 becomes 1, 1 becomes 2, and 2 (greater than 1) wraps to 0, keeping
                // the index inside the three-element array.
                frameIndex = (frameIndex > 1) ? 0 : frameIndex + 1;
                statusText.setText(loadingFrames[frameIndex]);
            }
        }, 500);
    }

    private void runDex2Oat() {
        // Runs on the shared executor so optimization does not block the UI; prepare is called
        // before optimize on the same worker.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DexOatHelper.prepare();
                DexOatHelper.optimize(new DexOatHelper.OptimizeCallback() {
                    @Override
                    public void onFinished(DexOatHelper.OptimizeResult result) {
                        HotUpdateStore.update(Dex2OatActivity.this);
                        Toast.makeText(Dex2OatActivity.this, "优化已完成，重启后进入新版本", Toast.LENGTH_SHORT).show();
                        RestartHelper.restart(Dex2OatActivity.this, 0);
                    }
                });
            }
        });
    }

    /**
     * Empty override swallows the back key so the user cannot leave mid-optimization.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.Dex2OatActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
