// Stand-in for the web kernel SDK's pre-initialisation executor (com.bytedance.lynx.webview.extension): the platform WebView needs no pre-initialisation, so it has no tasks to hand to the poster.
package com.bytedance.lynx.webview.extension;

public final class BrowserPreInitExecutor {
    private static final BrowserPreInitExecutor INSTANCE = new BrowserPreInitExecutor();

    /** Posts each pre-initialisation task on the thread that the task asks for. */
    public a_2 b;

    public static BrowserPreInitExecutor a() {
        return INSTANCE;
    }

    /** Starts the pre-initialisation: hands each of the kernel's tasks to the poster; the platform WebView has none. */
    public void b() {
    }

    public enum TaskThreadType {
        UIThread,
        AnyThread
    }

    public interface a_2 {
        void a(Runnable runnable, TaskThreadType taskThreadType);
    }
}
