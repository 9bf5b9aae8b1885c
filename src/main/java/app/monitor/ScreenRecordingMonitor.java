/*
 * Process-wide singleton that registers a screen-recording callback with the WindowManager on API
 * 35 and above. getInstance creates the single instance with double-checked locking on the class,
 * start registers at most once, and finalize removes the callback if one was created. The
 * registered flag is read and written under the instance lock by start, registerCallback and
 * finalize.
 */
package app.monitor;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import org.json.JSONObject;

public final class ScreenRecordingMonitor {
    /**
     * volatile so the unlocked first check in getInstance sees a fully built monitor.
     */
    public static volatile ScreenRecordingMonitor instance;

    public final Context appContext;
    public boolean registered;
    public ScreenRecordingCallback callback;

    public static final JSONObject emptyPayload;

    static {
        MethodCollector.i(45585);
        emptyPayload = new JSONObject();
        MethodCollector.o(45585);
    }

    public ScreenRecordingMonitor(Context context) {
        MethodCollector.i(45583);
        this.registered = false;
        this.appContext = context.getApplicationContext();
        MethodCollector.o(45583);
    }

    public static ScreenRecordingMonitor getInstance(Context context) {
        MethodCollector.i(45584);
        // Once the instance exists, later calls return it and ignore their context argument.
        if (instance == null) {
            try {
                synchronized (ScreenRecordingMonitor.class) {
                    if (instance == null) {
                        instance = new ScreenRecordingMonitor(context);
                    }
                }
            } catch (Throwable e) {
                MethodCollector.o(45584);
                throw e;
            }
        }
        ScreenRecordingMonitor monitor = instance;
        MethodCollector.o(45584);
        return monitor;
    }

    @Override
    public final void finalize() throws Throwable {
        MethodCollector.i(45587);
        try {
            synchronized (this) {
                if (this.registered && Build.VERSION.SDK_INT >= 35) {
                    // registered can be true with no callback, on releases below 35 or when
                    // registration threw, so removal is skipped then.
                    if (this.callback != null) {
                        ((WindowManager) this.appContext.getSystemService((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}))).removeScreenRecordingCallback(this.callback);
                    }
                    this.registered = false;
                }
            }
        } catch (Throwable e) {
            MethodCollector.o(45587);
            throw e;
        }
        super.finalize();
        MethodCollector.o(45587);
    }

    public final synchronized void start() {
        MethodCollector.i(45586);
        if (this.registered) {
            MethodCollector.o(45586);
            return;
        }
        // The flag is set before the API check, so on releases below 35 later calls also return
        // early and nothing is ever registered.
        this.registered = true;
        if (Build.VERSION.SDK_INT < 35) {
            MethodCollector.o(45586);
            return;
        }
        registerCallback();
        MethodCollector.o(45586);
    }

    public final synchronized void registerCallback() {
        MethodCollector.i(45672);
        try {
            // registered must already be true, so calling this before start does nothing.
            if (this.registered && this.appContext != null && Build.VERSION.SDK_INT >= 35) {
                // Callbacks are delivered on the main executor; any exception is swallowed and
                // leaves registered true.
                this.callback = new ScreenRecordingCallback();
                ((WindowManager) this.appContext.getSystemService((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}))).addScreenRecordingCallback(this.appContext.getMainExecutor(), this.callback);
            }
        } catch (Throwable ignored) {
        }
        MethodCollector.o(45672);
    }
}
