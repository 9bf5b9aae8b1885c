/*
 * Holds an application context, a display manager and listener, and a worker HandlerThread used
 * for watching display changes. The constructor resolves a context that is an Application, falling
 * back to one fetched by reflection, and creates the worker thread without starting it. start
 * launches a DisplayStartTask on a new thread at most once per instance, guarded by the started
 * flag under the object's lock. finalize unregisters the listener and stops the worker thread,
 * tolerating either being unset.
 */
package app.monitor;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.HandlerThread;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class DisplayWatcher {
    public static volatile DisplayWatcher instance;

    public boolean started;
    public final Context appContext;
    public DisplayManager displayManager;
    public DisplayChangeListener displayListener;
    public final HandlerThread workerThread;

    public DisplayWatcher(Context context) {
        MethodCollector.i(45668);
        this.started = false;
        Context resolvedContext = context.getApplicationContext();
        // getApplicationContext may return something other than the Application itself; only then
        // is the reflective lookup tried, and its result replaces the context only if it is
        // non-null, so appContext can still be a non-Application context.
        if (!(resolvedContext instanceof Application)) {
            // Fall back to the Application instance obtained through reflection
            Application application = null;
            try {
                application = (Application) Class.forName((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{})).getMethod((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}), new Class[0]).invoke(null, new Object[0]);
            } catch (Throwable ignored) {
            }
            if (application != null) {
                resolvedContext = application;
            }
        }
        this.appContext = resolvedContext;
        this.workerThread = new HandlerThread((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
        MethodCollector.o(45668);
    }

    @Override
    public final void finalize() throws Throwable {
        MethodCollector.i(45711);
        synchronized (this) {
            try {
                // unregisterDisplayListener needs API 17; its failures are swallowed so the thread
                // shutdown below still runs.
                if (Build.VERSION.SDK_INT >= 17 && this.displayManager != null && this.displayListener != null) {
                    this.displayManager.unregisterDisplayListener(this.displayListener);
                }
            } catch (Throwable ignored) {
            }
            try {
                if (this.workerThread != null) {
                    // quitSafely, from API 18, lets messages already due finish first; older
                    // releases fall back to quit, which drops pending messages.
                    if (Build.VERSION.SDK_INT >= 18) {
                        this.workerThread.quitSafely();
                    } else {
                        this.workerThread.quit();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        super.finalize();
        MethodCollector.o(45711);
    }

    public final synchronized void start() {
        MethodCollector.i(45818);
        if (this.started) {
            MethodCollector.o(45818);
            return;
        }
        // The flag is set before the thread is launched, so a second call returns early even while
        // the first task is still running.
        this.started = true;
        new Thread(new DisplayStartTask(this)).start();
        MethodCollector.o(45818);
    }
}
