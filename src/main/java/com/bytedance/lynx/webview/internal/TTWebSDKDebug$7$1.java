/*
 * Relaunches the app: it gets the app's own launch intent, adds FLAG_ACTIVITY_CLEAR_TOP when an
 * intent exists, starts it from the debug activity's context, then ends the process through the
 * enclosing listener's exitProcess.
 */
package com.bytedance.lynx.webview.internal;

import android.content.Intent;

class TTWebSDKDebug$7$1 implements Runnable {
    final TTWebSDKDebug$7 this$1;

    TTWebSDKDebug$7$1(TTWebSDKDebug$7 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        Intent intent = this.this$1.this$0.context
                .getPackageManager()
                .getLaunchIntentForPackage(this.this$1.this$0.context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        this.this$1.this$0.context.startActivity(intent);
        this.this$1.exitProcess();
    }
}
