/*
 * Starts browser pre-initialization and sends its tasks to two Android handlers, one on the main
 * looper and one on a background HandlerThread. startPreInit creates both handlers first, then
 * installs a callback that forwards each task to postTask, and only then calls the executor's b().
 * postTask chooses the handler from the task's thread type.
 */
package com.edu.tutor.middleware.hybrid.webview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.webview.extension.BrowserPreInitExecutor;
import com.ss.android.agilelogger.ALog;

public class WebviewPreInit {
    public static String tag = "TTWebviewInit";
    public static Handler workHandler;
    public static Handler mainHandler;

    /**
     * Each call starts a new HandlerThread named BrowserPreInitializer and replaces both static
     * handlers; nothing here quits an earlier thread.
     */
    private static void initThreads() {
        MethodCollector.i(1777);
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("BrowserPreInitializer");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        MethodCollector.o(1777);
    }

    public static void startPreInit() {
        MethodCollector.i(1702);
        BrowserPreInitExecutor executor = BrowserPreInitExecutor.a();
        // This runs before the callback is set and before b() is called, so both handlers exist by
        // the time postTask can be reached.
        initThreads();
        executor.b = new BrowserPreInitExecutor.a_2() {
            @Override
            public void a(Runnable runnable, BrowserPreInitExecutor.TaskThreadType taskThreadType) {
                WebviewPreInit.postTask(runnable, taskThreadType);
            }
        };
        executor.b();
        MethodCollector.o(1702);
    }

    // Runs a pre-init task on the main thread or on the background thread
    static void postTask(Runnable runnable, BrowserPreInitExecutor.TaskThreadType threadType) {
        ALog.d(tag, "[startPreInit] postTask thread_type=" + threadType);
        switch (threadType) {
            case UIThread:
                mainHandler.post(runnable);
                break;
            case AnyThread:
                workHandler.post(runnable);
                break;
            // Any other thread type is logged above but never posted, so its runnable does not
            // run.
            default:
                break;
        }
    }
}
