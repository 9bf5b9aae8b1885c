/*
 * Posts runnables to a looper as asynchronous messages where the platform allows it, so sync
 * barriers on that looper do not hold them back.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AsyncHandler extends Handler {

    private boolean useAsync = true;

    AsyncHandler(Looper looper) {
        super(looper);
        if (Build.VERSION.SDK_INT < 16) {
            useAsync = false;
        } else if (useAsync && Build.VERSION.SDK_INT < 22) {
            Message m = Message.obtain();
            try {
                m.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                useAsync = false;
            }
            m.recycle();
        }
    }

    /**
     * Wraps the runnable in a message aimed at this handler and sends it at once. The async flag
     * is set only if the constructor's check passed.
     */
    public void postAsync(Runnable runnable) {
        Message m = Message.obtain(this, runnable);
        if (useAsync) {
            m.setAsynchronous(true);
        }
        sendMessage(m);
    }
}
