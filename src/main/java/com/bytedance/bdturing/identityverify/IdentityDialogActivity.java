/*
 * Shows a two-button confirmation dialog as an activity, styled from the dialog section of the
 * shared turing theme config when one exists. onCreate inflates the layout, binds the views,
 * fetches the callback from the IdentityVerifyService singleton while applying the theme, then
 * wires the buttons. Confirm reports onConfirm, cancel reports onDismiss, and destroying the
 * activity with the callback still set also reports onDismiss. Each path clears the shared
 * dialogCallback field, so only the first of these reaches the callback. Lifecycle methods are
 * bracketed by trace calls, and onStop runs through a static hook.
 */
package com.bytedance.bdturing.identityverify;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisabex.hippo.R;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.bdturing.BdTuringLog;
import com.bytedance.bdturing.TuringManager;
import com.bytedance.bdturing.d.DialogConfig;
import com.bytedance.bdturing.d.ThemeConfig;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.ss.android.agilelogger.ALog;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class IdentityDialogActivity extends AppCompatActivity {
    /**
     * Set in applyTheme whether or not a theme exists; read only at click or destroy time, and
     * nulled after the first notification.
     */
    public ChunkBlockIndexingInfo dialogCallback;
    private TextView titleText;
    private TextView subtitleText;
    private TextView confirmButton;
    private TextView cancelButton;
    private View buttonDivider;
    private View horizontalDivider;
    private View verticalDivider;

    @Override
    protected void onCreate(Bundle bundle) {
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onCreate", true);
        super.onCreate(bundle);
        // The content view must be set before bindViews, since findViewById finds nothing until
        // the layout is inflated.
        setContentView(2131624008);

        bindViews();
        // Also loads dialogCallback, so skipping this step would leave both buttons and onDestroy
        // with nothing to notify.
        applyTheme();
        setupClickListeners();

        // 添加日志确认 Activity 已创建
        BdTuringLog.log("IdentityDialogActivity", "====>onCreate");
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onCreate", false);
    }

    private void bindViews() {
        horizontalDivider = findViewById(R.id.a5e);
        verticalDivider = findViewById(R.id.a5f);
        titleText = findViewById(R.id.a2_);
        subtitleText = findViewById(2131430160);
        confirmButton = findViewById(R.id.a28);
        cancelButton = findViewById(R.id.a29);
        buttonDivider = findViewById(2131429509);
    }

    private void applyTheme() {
        // Fetched before the theme checks so the callback is available even when no theme config
        // is set.
        dialogCallback = IdentityVerifyService.getInstance().getDialogCallback();

        ThemeConfig themeConfig = null;
        if (TuringManager.getInstance().config != null) {
            themeConfig = TuringManager.getInstance().config.getThemeConfig();
        }

        // With no config or no dialogConfig, every view keeps the look and text from the inflated
        // layout.
        if (themeConfig != null && themeConfig.dialogConfig != null) {
            DialogConfig config = themeConfig.dialogConfig;

            // 1. 字体 size 和颜色设置
            titleText.setTextSize(config.titleTextSize);
            titleText.setTextColor(config.titleTextColor);
            // Sizes and colors always overwrite the layout's, but a null or empty string leaves
            // the layout's text in place; the backgrounds below likewise apply only when non-null.
            if (!TextUtils.isEmpty(config.titleText)) {
                titleText.setText(config.titleText);
            }
            // The cast needs the title's layout params to support margins, so the parent layout
            // must supply MarginLayoutParams or this throws ClassCastException; the configured
            // margin is in dp and converted here.
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            titleParams.topMargin = dipToPx(this, config.titleTopMargin);
            titleText.setLayoutParams(titleParams);

            subtitleText.setTextSize(config.subtitleTextSize);
            subtitleText.setTextColor(config.subtitleTextColor);
            if (!TextUtils.isEmpty(config.subtitleText)) {
                subtitleText.setText(config.subtitleText);
            }
            ViewGroup.MarginLayoutParams subtitleParams = (ViewGroup.MarginLayoutParams) subtitleText.getLayoutParams();
            subtitleParams.topMargin = dipToPx(this, config.subtitleTopMargin);
            subtitleText.setLayoutParams(subtitleParams);

            confirmButton.setTextSize(config.confirmTextSize);
            confirmButton.setTextColor(config.confirmTextColor);
            if (!TextUtils.isEmpty(config.confirmText)) {
                confirmButton.setText(config.confirmText);
            }
            if (config.confirmBackground != null) {
                confirmButton.setBackground(config.confirmBackground);
            }

            cancelButton.setTextSize(config.cancelTextSize);
            cancelButton.setTextColor(config.cancelTextColor);
            if (!TextUtils.isEmpty(config.cancelText)) {
                cancelButton.setText(config.cancelText);
            }
            if (config.cancelBackground != null) {
                cancelButton.setBackground(config.cancelBackground);
            }

            // 2. 分割线颜色和长度
            horizontalDivider.setBackgroundColor(config.dividerColor);
            // One converted thickness serves both dividers: it becomes the height of the
            // horizontal line and the width of the vertical one.
            int dividerSize = dipToPx(this, config.dividerThickness);
            ViewGroup.LayoutParams horizontalDividerParams = horizontalDivider.getLayoutParams();
            horizontalDividerParams.height = dividerSize;
            horizontalDivider.setLayoutParams(horizontalDividerParams);

            verticalDivider.setBackgroundColor(config.dividerColor);
            ViewGroup.LayoutParams verticalDividerParams = verticalDivider.getLayoutParams();
            verticalDividerParams.width = dividerSize;
            verticalDivider.setLayoutParams(verticalDividerParams);

            if (config.buttonDividerBackground != null) {
                buttonDivider.setBackground(config.buttonDividerBackground);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 3.0, 16.5dp gives
     * 49.5 + 0.5 = 50 px, and at density 2.0, 0.5dp gives 1.0 + 0.5 = 1.5, truncated to 1 px.
     */
    private int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((density * dp) + 0.5f);
    }

    private void setupClickListeners() {
        confirmButton.setOnClickListener(view -> {
            ClickAgent.onClick(view);
            try {
                ALog.i("TouchInterceptor", "hit onClick");
                // When the interceptor claims the click, the dialog stays open and the callback is
                // untouched; if the check itself throws, the error is logged and the click goes
                // through.
                if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                    return;
                }
            } catch (Exception e) {
                ALog.e("TouchInterceptor", e);
            }
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
            // Clearing the callback makes sure it fires at most once. Without this, the onDestroy
            // that follows finish() would fire onDismiss as well.
            dialogCallback = null;
            finish();
        });

        cancelButton.setOnClickListener(view -> {
            ClickAgent.onClick(view);
            try {
                ALog.i("TouchInterceptor", "hit onClick");
                if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                    return;
                }
            } catch (Exception e) {
                ALog.e("TouchInterceptor", e);
            }
            // Cancel reports the same onDismiss event that onDestroy sends, then clears the field
            // so the onDestroy that follows finish does not send it a second time.
            if (dialogCallback != null) {
                dialogCallback.onDismiss();
            }
            dialogCallback = null;
            finish();
        });
    }

    @Override
    public void finish() {
        // overridePendingTransition affects only the transition just requested, so it must stay
        // right after super.finish.
        super.finish();
        // 去掉动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A callback is still set here only when the activity is destroyed without either button
        // being used, such as a back press or the system closing it, and that counts as a
        // dismissal.
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
        dialogCallback = null;
    }

    @Insert(value = "onStop", mayCreateSuper = true)
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    public static void hookOnStop(IdentityDialogActivity target) {
        // A static method cannot call super, so the superclass onStop is reached through
        // callSuperOnStop, and it runs before the decor view work.
        target.callSuperOnStop();
        // Only when the optimizer has a context and on API 21 or later is a pre-draw pass
        // dispatched on the decor view's tree observer; any Throwable is swallowed so onStop
        // itself never fails here.
        if (EnterTransitionCrashOptimizer.getContext() != null && Build.VERSION.SDK_INT >= 21) {
            try {
                final Activity activity = ((Activity) target);
                com.SystemApiHooks.getDecorView(activity.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
            } catch (final Throwable ignored) {
            }
        }
    }

    public void callSuperOnStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        // Routing through the hook keeps the superclass onStop called exactly once from this
        // override.
        hookOnStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.bdturing.identityverify.IdentityDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
