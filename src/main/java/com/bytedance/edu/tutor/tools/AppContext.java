/*
 * Keeps process-wide static references to the application Context and Application, which init sets
 * and every getter returns (null before init). init also records whether this is the main process
 * by comparing the package name with the current process name. That name is resolved by trying
 * three sources in turn: Application.getProcessName on API 28+, a reflective call to
 * ActivityThread.currentProcessName, then the process's /proc cmdline file. A non-empty result is
 * cached in processName, so later lookups skip all three sources.
 */
package com.bytedance.edu.tutor.tools;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class AppContext {
    public static Application application = null;
    public static Context context = null;
    /**
     * Stays null until init runs, so isMainProcess() returns null before then and a caller
     * unboxing it to boolean would get a NullPointerException.
     */
    static Boolean isMainProcess = null;
    /**
     * Only a non-empty value short-circuits later lookups; a null or empty result leaves every
     * source to be tried again on the next call.
     */
    private static String processName = null;

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static String getCurrentProcessName() {
        return getProcessName(getContext());
    }

    public static Application getApplication() {
        return application;
    }

    public static Application application() {
        return application;
    }

    public static Context context() {
        return context;
    }

    /**
     * A null appContext throws NullPointerException and leaves all fields unchanged; app is not
     * checked.
     */
    public static void init(Context appContext, Application app) {
        MethodCollector.i(67);
        if (appContext != null) {
            context = appContext;
            application = app;
            // The Context passed to getProcessName is never read by resolveProcessName, so the
            // comparison works even when app is null.
            isMainProcess = Boolean.valueOf(context.getPackageName().equals(getProcessName(app)));
            MethodCollector.o(67);
            return;
        }
        NullPointerException nullPointerException = new NullPointerException("application = null");
        // MethodCollector.o runs before the throw so the i/o pair stays matched on this exit path
        // too.
        MethodCollector.o(67);
        throw nullPointerException;
    }

    public static Boolean isMainProcess() {
        return isMainProcess;
    }

    public static String getProcessName(Context appContext) {
        return resolveProcessName(appContext);
    }

    private static String readProcessCmdline() {
        String cmdline;
        BufferedReader bufferedReader = null;
        try {
            // The cmdline file holds the process name followed by a NUL byte. ISO-8859-1 maps each
            // byte to exactly one char, and the loop stops at the first NUL (0) or at end of
            // stream (-1).
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                if (read <= 0) {
                    break;
                }
                sb.append((char) read);
            }
            cmdline = sb.toString();
        } catch (Throwable e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            // Any failure while opening or reading gives null, and resolveProcessName treats null
            // as "try nothing further".
            return null;
        }
        try {
            bufferedReader.close();
        } catch (Exception ignored) {
        }
        return cmdline;
    }

    /**
     * Each step overwrites processName even with null, so the cache ends up holding the last
     * source tried. If all three fail, the cmdline result (null or empty) is returned.
     */
    private static String resolveProcessName(Context appContext) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        String processNameApi28 = getProcessNameApi28();
        processName = processNameApi28;
        if (!TextUtils.isEmpty(processNameApi28)) {
            return processName;
        }
        String activityThreadProcessName = getActivityThreadProcessName();
        processName = activityThreadProcessName;
        if (!TextUtils.isEmpty(activityThreadProcessName)) {
            return processName;
        }
        String readProcessCmdline = readProcessCmdline();
        processName = readProcessCmdline;
        if (!TextUtils.isEmpty(readProcessCmdline)) {
            return processName;
        }
        return processName;
    }

    private static String getProcessNameApi28() {
        // Application.getProcessName exists only from API 28, so older devices skip straight to
        // the reflective source.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                return Application.getProcessName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String getActivityThreadProcessName() {
        try {
            // The class is looked up without being initialised. Any Throwable (class missing,
            // method hidden or access blocked) and any non-String result both give null.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                return (String) invoke;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
