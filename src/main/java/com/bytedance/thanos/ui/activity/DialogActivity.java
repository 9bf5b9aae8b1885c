/*
 * A full-screen modal activity that renders one of four dialogs, chosen by the extra_use_type
 * extra, and routes button clicks to install, exit, or a remote InteractiveController. onCreate
 * registers with ActivityTracker, then runs readIntentExtras, initViews and bindContent in that
 * order. Extras fill the title, content and mode fields. initViews finds the views and wires
 * listeners that read those fields, and bindContent writes the text. Fonts and the background come
 * from optional resources looked up by name, with layout defaults otherwise. Back presses are
 * ignored, so the dialog is left through its buttons.
 */
package com.bytedance.thanos.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.WindowHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.ClickGuard;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.bytedance.thanos.R;
import com.bytedance.thanos.common.util.RestartHelper;
import com.bytedance.thanos.common.util.activity.ActivityTracker;
import com.bytedance.thanos.ui.helper.DebugLog;
import com.bytedance.thanos.ui.helper.InstallDialogHelper;
import com.bytedance.thanos.ui.helper.TypefaceLoader;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.ss.android.agilelogger.ALog;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class DialogActivity extends Activity {

    /**
     * Dialog mode from extra_use_type: 0 is the wifi warning, 1 install, 2 restart notice and 3
     * pre-install, per the titles loaded in readIntentExtras. It is -1 when the extra is missing,
     * which matches no case anywhere.
     */
    public int useType;
    /**
     * Path handed to InstallDialogHelper.install in mode 1; null if the extra is absent.
     */
    public String readyPath;
    /**
     * Unparcelled from the intent only in modes 0 and 3; buttons call continueExecution or
     * cancelExecution on it.
     */
    public InteractiveController interactiveController;
    /**
     * In mode 0, decides whether the negative button exits the app (false) or cancels through the
     * controller and closes (true).
     */
    public boolean showWifiIntercept;

    private TextView contentView;
    private TextView titleView;
    /**
     * Whether the update was already downloaded; read and forwarded to the installer only in mode
     * 1.
     */
    public boolean predownloaded;

    // install dialog field
    public String installReason;

    private LinearLayout buttonLayout;
    private Button negativeButton;
    private Button positiveButton;
    private CheckBox checkBox;
    /**
     * Cached in onCreate for bindContent's drawable and dimension lookups.
     */
    private Resources resources;
    private LinearLayout contentLayout;
    private LinearLayout backgroundLayout;
    private ScrollView scrollView;
    /**
     * Taken from extras first, then replaced or defaulted per mode in readIntentExtras.
     */
    private String dialogTitle;
    private String dialogContent;
    private ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onCreate", true);
        ActivityTracker.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Keeps the display awake for as long as this dialog's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resources = getResources();
        DebugLog.log("dialog oncreate");
        // Order matters: initViews reads useType and showWifiIntercept, bindContent reads
        // dialogTitle and dialogContent, and bindContent also needs the views initViews found.
        readIntentExtras();
        initViews();
        bindContent();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onCreate", false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With the -1 default, the title and content stay as passed (possibly null), all buttons
        // stay visible, and clicks match no handler case.
        useType = intent.getIntExtra("extra_use_type", -1);
        readyPath = intent.getStringExtra("extra_ready_path");
        dialogTitle = intent.getStringExtra("thanos_dialog_title");
        dialogContent = intent.getStringExtra("thanos_dialog_content");
        switch (useType) {
            case 1:
                // Mode 1 keeps caller-supplied text and falls back to resource strings only when a
                // value is null or empty.
                if (TextUtils.isEmpty(dialogTitle)) {
                    dialogTitle = getString(R.string.thanos_dialog_title);
                }
                if (TextUtils.isEmpty(dialogContent)) {
                    dialogContent = getString(R.string.thanos_dialog_content);
                }
                installReason = intent.getStringExtra("thanos_dialog_install_reason");
                if (installReason == null) {
                    // Defaulted so the installer receives a non-null reason.
                    installReason = "unknown";
                }
                predownloaded = intent.getBooleanExtra("thanos_is_predownloaded", false);
                break;
            case 2:
                // Mode 2 discards thanos_dialog_title and thanos_dialog_content, taking its body
                // from extra_dialog_content instead.
                dialogTitle = getString(R.string.thanos_dialog_restart_title);
                dialogContent = intent.getStringExtra("extra_dialog_content");
                break;
            case 0:
                dialogTitle = getString(R.string.thanos_dialog_warning_title);
                // The size string from extra_download_length is substituted into the warning
                // resource's format arguments.
                dialogContent = getString(R.string.thanos_dialog_warning_content, intent.getStringExtra("extra_download_length"));
                showWifiIntercept = intent.getBooleanExtra("thanos_dialog_is_v2_show_wifi_intercept", false);
                // Null if the sender attached no controller under this key.
                interactiveController = (InteractiveController) intent.getParcelableExtra("thanos_dialog_interactive_controller");
                break;
            case 3:
                // Mode 3 mirrors mode 0 but uses the pre-install title and content strings.
                dialogTitle = getString(R.string.thanos_dialog_pre_install_title);
                dialogContent = getString(R.string.thanos_dialog_pre_install_content, intent.getStringExtra("extra_download_length"));
                showWifiIntercept = intent.getBooleanExtra("thanos_dialog_is_v2_show_wifi_intercept", false);
                interactiveController = (InteractiveController) intent.getParcelableExtra("thanos_dialog_interactive_controller");
                break;
        }
    }

    private void initViews() {
        //setup full screen
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ORs fullscreen into the existing window flags rather than replacing them.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        // fetch views
        checkBox = (CheckBox) findViewById(R.id.thanos_check_box);
        contentView = (TextView) findViewById(R.id.content_view);
        titleView = (TextView) findViewById(R.id.thanos_dialog_title);
        negativeButton = (Button) findViewById(R.id.negative_btn);
        positiveButton = (Button) findViewById(R.id.positive_btn);
        backgroundLayout = (LinearLayout) findViewById(R.id.thanos_dialog_background_container);
        contentLayout = (LinearLayout) findViewById(R.id.thanos_dialog_content_container);
        scrollView = (ScrollView) findViewById(R.id.thanos_dialog_content_scroll_view);
        buttonLayout = (LinearLayout) findViewById(R.id.thanos_dialog_buttons_layout);
        rootView = (ViewGroup) findViewById(R.id.thanos_dialog_root);
        // setup listener
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the guard check, so clicks the guard rejects are
                // still reported.
                ClickAgent.onClick(v);
                // skip clicks rejected by the touch interceptor
                try {
                    // If the guard itself throws, the error is logged and the click is handled as
                    // if allowed.
                    if (ClickGuard.Companion.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                DebugLog.log("mNegativeBtn onClick,mUseType = " + useType);
                // Only modes 0 and 3 act here; modes 1 and 2 hide this button.
                switch (useType) {
                    case 0:
                        // Without the wifi intercept, declining exits the whole app; with it, the
                        // controller is told to cancel and only this dialog closes.
                        if (!showWifiIntercept) {
                            RestartHelper.exitApp(getApplicationContext());
                        } else {
                            try {
                                interactiveController.cancelExecution();
                                // finish runs only after the remote call returns; on
                                // RemoteException the dialog stays open.
                                finish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3:
                        try {
                            interactiveController.cancelExecution();
                            finish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                // skip clicks rejected by the touch interceptor
                try {
                    if (ClickGuard.Companion.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                DebugLog.log("mPositiveBtn onClick,mUseType = " + useType);
                switch (useType) {
                    case 1:
                        // Mode 1 hands off to the installer; the result callback does nothing with
                        // forceInstall, and this dialog is not finished here.
                        InstallDialogHelper.install(predownloaded, DialogActivity.this, readyPath,
                                installReason,
                                new InstallDialogHelper.InstallDialogCallback() {
                            @Override
                            public void onResult(boolean forceInstall) {

                            }
                        });
                        break;
                    case 2:
                        RestartHelper.exitApp(getApplicationContext());
                        // fall through
                    case 3:
                        try {
                            interactiveController.continueExecution();
                            finish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Mode 0 continues through the controller whether or not the wifi intercept
                    // flag is set.
                    case 0:
                        try {
                            interactiveController.continueExecution();
                            finish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        // setup fonts
        // default typeface
        Typeface defaultTypeface = TypefaceLoader.load(this, "thanos_dialog_default_typeface");
        // Each typeface is optional; a null load leaves the layout's font in place.
        if (defaultTypeface != null) {
            titleView.setTypeface(defaultTypeface);
            contentView.setTypeface(defaultTypeface);
        }
        // positive button typeface
        Typeface positiveTypeface = TypefaceLoader.load(this, "thanos_dialog_positive_typeface");
        // A button-specific font wins, the default typeface is the fallback, and with neither the
        // button keeps its layout font.
        if (positiveTypeface != null) {
            positiveButton.setTypeface(positiveTypeface);
        } else if (defaultTypeface != null) {
            positiveButton.setTypeface(defaultTypeface);
        }
        // negative button typeface
        Typeface negativeTypeface = TypefaceLoader.load(this, "thanos_dialog_negative_typeface");
        if (negativeTypeface != null) {
            negativeButton.setTypeface(negativeTypeface);
        } else if (defaultTypeface != null) {
            negativeButton.setTypeface(defaultTypeface);
        }
        // setup background
        applyBackground();
        // visibility
        switch (useType) {
            // Type 1 shows only the positive button, types 0 and 3 show both, and type 2 shows
            // none.
            case 1:
                hideNegativeButton();
                break;
            case 0:
            case 3:
                break;
            case 2:
                hideButtons();
                break;
        }

    }

    private void applyBackground() {
        Resources res = getResources();
        // Returns early, keeping the layout's own backgrounds, when resources or assets are
        // missing or the package has no drawable named thanos_dialog_background.
        if (res == null) {
            return;
        }
        AssetManager am = getAssets();
        if (am == null) {
            return;
        }
        // Looked up by name in the running package; getIdentifier returns 0 when no such drawable
        // exists.
        int resId = res.getIdentifier("thanos_dialog_background", "drawable", getPackageName());
        if (resId <= 0) {
            return;
        }
        backgroundLayout.setBackgroundResource(resId);
        // Inner containers lose their backgrounds (0 removes them) so only the outer custom
        // background shows.
        contentLayout.setBackgroundResource(0);
        scrollView.setBackgroundResource(0);
        buttonLayout.setBackgroundResource(0);
    }

    private void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    private void hideButtons() {
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
    }

    private void bindContent() {
        // thanos_iv_checkbox
        Drawable drawable = resources.getDrawable(R.drawable.thanos_iv_checkbox);
        // setCompoundDrawables uses the drawable's bounds as given, so the icon is explicitly
        // sized to 50 by 50 pixels.
        drawable.setBounds(0, 0, 50, 50);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        // A text-size dimension is reused as the gap between the icon and the label.
        checkBox.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.checkbox_text_size));
        // content
        contentView.setText(dialogContent);
        titleView.setText(dialogTitle);
    }

    /**
     * Exposes Activity.onStop to the static hook, which cannot call super itself.
     */
    public void callSuperOnStop() {
        super.onStop();
    }

    // After stopping, dispatch pending pre-draw callbacks on the window's view
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    @Insert(value = "onStop", mayCreateSuper = true)
    public static void dispatchPreDrawOnStop(DialogActivity target) {
        // Super must run before the dispatch, or the framework reports a missing super.onStop.
        target.callSuperOnStop();
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            Activity obj = (Activity) target;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    // Failures from the decor view lookup or dispatch are swallowed so they do not
                    // escape onStop.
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
     * Empty override ignores the back key, so the dialog must be answered through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.thanos.ui.activity.DialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
