/*
 * Click listener for the dialog's confirm button, attached only in replace-install mode. A click
 * first reaches onClick, which reports it to ClickAgent and then calls the static onClickHook. The
 * hook drops the click when TouchInterceptor asks to intercept it, and otherwise runs handleClick,
 * which opens the install dialog for the activity's APK with the activity's predownloaded flag and
 * install reason.
 */
package com.bytedance.thanos.ui.activity;

import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.thanos.common.util.ThanosLogger;
import com.bytedance.thanos.ui.dialog.InstallDialogHelper;
import com.ss.android.agilelogger.ALog;

import me.ele.lancet.base.annotations.Insert;

class MultiProcessDialogActivity$1 implements View.OnClickListener {

    final MultiProcessDialogActivity activity;

    MultiProcessDialogActivity$1(MultiProcessDialogActivity activity) {
        this.activity = activity;
    }

    public void handleClick(View v) {
        // The APK must be non-null, exist and be a regular file; otherwise the click only logs an
        // error and no dialog opens.
        if (this.activity.apkFile == null || !this.activity.apkFile.exists() || !this.activity.apkFile.isFile()) {
            ThanosLogger.error("MultiProcessDialogActivity->useType == replace_install but apkFile not valid.");
        } else {
            InstallDialogHelper.show(this.activity.predownloaded, this.activity, this.activity.apkFile, this.activity.installReason, new MultiProcessDialogActivity$1$1(this));
        }
    }

    @Insert("onClick")
    public static void onClickHook(MultiProcessDialogActivity$1 multiProcessDialogActivity$1, View view) throws Throwable {
        try {
            if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                return;
            }
        } catch (Exception e) {
            // A failing interceptor check is only logged, and the click then goes on to
            // handleClick as if it had not been intercepted.
            ALog.e("TouchInterceptor", e);
        }
        multiProcessDialogActivity$1.handleClick(view);
    }

    @Override
    public void onClick(View view) {
        try {
            ClickAgent.onClick(view);
            onClickHook(this, view);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the Throwable unchanged, so checked exceptions from onClickHook
            // escape a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
