/*
 * Handles clicks on the debug screen's force-upgrade button. onClick reports the click to
 * ClickAgent, then onClickHook asks TouchInterceptor whether to swallow it. Otherwise restartApp
 * posts a TTWebSDKDebug$7$1 task through TTWebContext, which relaunches the app and then calls
 * exitProcess.
 */
package com.bytedance.lynx.webview.internal;

import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.ss.android.agilelogger.ALog;

import me.ele.lancet.base.annotations.Insert;

class TTWebSDKDebug$7 implements View.OnClickListener {
    final TTWebSDKDebug this$0;

    TTWebSDKDebug$7(TTWebSDKDebug this$0) {
        this.this$0 = this$0;
    }

    public void restartApp(View v) {
        TTWebContext.postTask(new TTWebSDKDebug$7$1(this));
    }

    public void exitProcess() {
        System.exit(0);
    }

    @Insert("onClick")
    public static void onClickHook(TTWebSDKDebug$7 listener, View view) {
        // An exception from the interceptor is only logged, and the click still goes on to the
        // restart.
        try {
            ALog.i("TouchInterceptor", "hit onClick");
            if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                return;
            }
        } catch (Exception e) {
            ALog.e("TouchInterceptor", e);
        }
        listener.restartApp(view);
    }

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        onClickHook(this, view);
    }
}
