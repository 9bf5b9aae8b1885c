/*
 * Hosts a transparent full-screen activity that carries out or cancels an app restart. launch
 * starts it in a new task with action 0. onCreate and onNewIntent both pass the intent to
 * handleIntent. For action 0, handleIntent stages a restart on the main looper: notify, relaunch
 * the launcher, clean up, then kill the process. Any other action, a missing extra, or recreation
 * from saved state cancels the pending restart. onStop is routed through onStopInsert, which also
 * runs the base onStop.
 */
package com.bytedance.thanos.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.WindowHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.bytedance.thanos.common.event.EventLogger;
import com.bytedance.thanos.common.util.activity.ActivityTracker;
import com.bytedance.thanos.common.util.ThanosLogger;
import com.bytedance.thanos.common.util.RestartHelper;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class TranslucentOnePixelActivity extends Activity {

    /**
     * Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; a failure from
     * startActivity is caught and recorded as an event, so the caller gets no signal beyond the
     * logs.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TranslucentOnePixelActivity.class);
        intent.putExtra("extra_action", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ThanosLogger.info("TranslucentOnePixel.TAG", "TranslucentOnePixelActivity.launchForRestartApp executed: " + intent);
        try {
            context.startActivity(intent);
            EventLogger.log("launch_for_restart_app_start_activity_success", null);
        } catch (Throwable t) {
            ThanosLogger.info("TranslucentOnePixel.TAG", "launch TranslucentOnePixelActivity failed: " + t);
            EventLogger.log("launch_for_restart_app_start_activity_fail", t.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance goes through the same action dispatch as
        // the first one in onCreate.
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onCreate", true);
        ActivityTracker.getInstance().register(this);
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(2131623990);
        // A non-null bundle means the activity is being recreated, so the launch intent is not
        // acted on again and any pending restart is cancelled instead.
        if (savedInstanceState != null) {
            RestartHelper.cancelRestart();
            // Each exit path closes the trace opened at the top of onCreate.
            ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onCreate", false);
            return;
        }
        handleIntent(getIntent());
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onCreate", false);
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            ThanosLogger.warn("handleIntent intent == null");
            return;
        }
        // A missing extra reads as -1; for example launch puts 0 and so reaches restartApp, while
        // an intent without the extra, or with any positive value, reaches cancelRestart.
        int action = intent.getIntExtra("extra_action", -1);
        ThanosLogger.info("TranslucentOnePixel.TAG", "TranslucentOnePixelActivity onCreate: action: " + action);
        if (action < 0) {
            RestartHelper.cancelRestart();
        } else if (action == 0) {
            restartApp();
        } else {
            RestartHelper.cancelRestart();
        }
    }

    public void onCameToBackground() {
        // The onStop override never calls super itself, so this call, reached through
        // onStopInsert, is where Activity.onStop actually runs.
        super.onStop();
        ThanosLogger.info("TranslucentOnePixelActivity came to background");
    }

    private void restartApp() { // TranslucentOnePixelActivity.restartApp
        EventLogger.log("killer_restart_application_invoked", null);
        // Staged restart: notify, relaunch the launcher, clean up, then kill this process.
        final Handler handler = new Handler(Looper.getMainLooper());
        // prepareRestart runs synchronously before any of the delayed steps are queued.
        RestartHelper.prepareRestart(getApplicationContext());

        // Delays are all measured from this moment rather than chained: notify at 500 ms, launcher
        // at 700 ms, cleanup at 1500 ms, kill at 2000 ms, and the main looper runs them in that
        // order because their due times increase.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RestartHelper.notifyRestart(getApplicationContext());
            }
        }, 500);
        handler.postDelayed(() -> { startLauncherActivity(); }, 700);

        handler.postDelayed(() -> { cleanupProcessState(); }, 1500);
        // Killing the own pid ends the process, so nothing posted to this handler after the 2000
        // ms mark would run.
        handler.postDelayed(() -> { killProcess(); }, 2000);
    }

    private void startLauncherActivity() {
        // A null launcher intent skips the launch without logging, and the later cleanup and kill
        // still run.
        Intent intent = RestartHelper.getLauncherIntent(getApplicationContext());
        if(intent != null) {
            try {
                getApplicationContext().startActivity(intent);
                EventLogger.log("start_launcher_activity_success", null);
            } catch (Throwable e) {
                EventLogger.log("start_launcher_activity_failed", e.toString());
                ThanosLogger.error("start LauncherActivity failed!", e);
            }
        }
    }

    private static void cleanupProcessState() {
        RestartHelper.cleanup();
        RestartHelper.finishCleanup();
    }

    private static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Insert(mayCreateSuper = true, value = "onStop")
    @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
    public static void onStopInsert(TranslucentOnePixelActivity activity) {
        activity.onCameToBackground();
        // The pre-draw dispatch on the decor view happens only when EnterTransitionCrashOptimizer
        // holds a context and on API 21 or later; any throwable is swallowed so it cannot make
        // onStop fail.
        if (EnterTransitionCrashOptimizer.getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                WindowHelper.getDecorView(activity.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
            } catch (Throwable e) {
                // ignored on purpose.
            }
        }
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        // Delegates to onStopInsert, which calls onCameToBackground and through it the base
        // onStop.
        onStopInsert(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.thanos.common.TranslucentOnePixelActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
