/*
 * Dialog-style activity that shows a title and message passed in through intent extras and, in
 * replace-install mode, a confirm button whose listener opens the install dialog. start packs its
 * arguments into extras; onCreate reads them back, looks up the views, fills them and, for
 * replace-install, increments a process-wide counter that onDestroy decrements. apkFile,
 * predownloaded and installReason are public so the click listener can read them. The back key is
 * ignored, and onStop is routed through a static hook that calls the platform onStop before its
 * own extra step.
 */
package com.bytedance.thanos.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.WindowHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;

import java.io.File;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 多进程弹窗Activity
 */

public class MultiProcessDialogActivity extends Activity {
    public enum UseType {
        TYPE_RESTART,
        TYPE_REPLACE_INSTALL
    }

    /**
     * Number of replace-install instances between onCreate and onDestroy; both sides test the same
     * useType field, so one instance moves it up and down by the same amount.
     */
    public static volatile int activeReplaceInstallCount = 0;
    private String title;
    private String content;
    private UseType useType;
    // 仅当useType = replace_install时有效
    public File apkFile;
    public boolean predownloaded;
    public String installReason;
    private TextView titleView;
    private TextView contentView;
    // 仅用于replace_install
    private Button confirmButton;
    private ViewGroup contentContainer;

    public static void start(boolean predownloaded,
                             Context context, String title,
                             String content, UseType useType,
                             String installReason,
                             File apkFile) {
        MethodCollector.i(15);
        Intent intent = new Intent(context, MultiProcessDialogActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Without an APK the extra is left out, so readIntentExtras gets null and the click
        // listener refuses to open the install dialog.
        if (apkFile != null) {
            intent.putExtra("extra_dialog_apk_file", apkFile);
        }
        intent.putExtra("extra_dialog_title", title);
        intent.putExtra("extra_dialog_content", content);
        intent.putExtra("extra_dialog_use_type", useType);
        intent.putExtra("extra_is_predownloaded", predownloaded);
        intent.putExtra("extra_install_reason", installReason);
        context.startActivity(intent);
        MethodCollector.o(15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_process_dialog_layout);
        // Extras are read before initViews and bindViews because both branch on useType; bindViews
        // in turn needs the views that initViews looked up.
        readIntentExtras();
        initViews();
        bindViews();
        if (useType == UseType.TYPE_REPLACE_INSTALL) {
            activeReplaceInstallCount++;
        }
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useType == UseType.TYPE_REPLACE_INSTALL) {
            activeReplaceInstallCount--;
        }
    }

    private void initViews() {
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        // OR-ing keeps the window's existing flags and only adds fullscreen.
        dialogParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(dialogParams);
        titleView = findViewById(R.id.tv_dialog_title);
        contentView = findViewById(R.id.tv_dialog_content);
        confirmButton = findViewById(R.id.btn_dialog_confirm);
        contentContainer = findViewById(R.id.contentContainer);
        if (useType == UseType.TYPE_REPLACE_INSTALL) {
            confirmButton.setOnClickListener(new MultiProcessDialogActivity$1(this));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("extra_dialog_title");
        content = intent.getStringExtra("extra_dialog_content");
        // If the use-type extra is missing this yields null, which matches neither mode, so no
        // listener, visible button or counter change happens.
        useType = (UseType) intent.getSerializableExtra("extra_dialog_use_type");
        apkFile = (File) intent.getSerializableExtra("extra_dialog_apk_file");
        predownloaded = intent.getBooleanExtra("extra_is_predownloaded", false);
        installReason = intent.getStringExtra("extra_install_reason");
        // A missing reason is passed on to the install dialog as "unknown".
        if (installReason == null) {
            installReason = "unknown";
        }
    }

    private void bindViews() {
        titleView.setText(title);
        contentView.setText(content);
        // Outside replace-install the button keeps whatever visibility the layout gives it and has
        // no click listener.
        if (useType == UseType.TYPE_REPLACE_INSTALL) {
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    // Runs the original onStop, then flushes pending pre-draw listeners while the optimizer is active
    @Insert(mayCreateSuper = true, value = "onStop")
    @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
    public static void onStopHook(MultiProcessDialogActivity activity) {
        // A static method cannot call super.onStop() directly, so the call goes through
        // callSuperOnStop; Android requires the platform onStop to run.
        activity.callSuperOnStop();
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    // Any Throwable from forcing the pre-draw pass is swallowed so stopping the
                    // activity cannot fail at this step.
                    WindowHelper.getDecorView(activity.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public void callSuperOnStop() {
        super.onStop();
    }

    /**
     * Not calling super means the back key does not finish this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStop() {
        // Delegates to the static hook, which runs super.onStop() before its extra step.
        onStopHook(this);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.MultiProcessDialogActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
