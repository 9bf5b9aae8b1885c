/*
 * When this class is initialized, it looks for an optional class by name through the app's class
 * loader. If that class is found, it then looks for a static method onHotUpdateProtectTriggered
 * that takes a Context and a File. isInjectHotUpdateProtectOperation reports whether that method
 * was found, and executeInjectedHotUpdateProtectOperation calls it, logging rather than throwing
 * on failure.
 */
package com.bytedance.thanos.v2.util;

import android.content.Context;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ThanosLogger;
import com.bytedance.thanos.common.util.reflect.AwareBitmapReflector;
import com.bytedance.thanos.hotupdate.util.HotUpdateLogger;

import java.io.File;
import java.lang.reflect.Method;

public class ThanosInjectorUtils {

    /**
     * Declared before the static block, so it is already resolved when the block reads it.
     */
    public static final Class<?> THANOS_INJECTOR_CLASS = getThanosInjectorClass();

    public static Method ON_HOT_UPDATE_PROTECT_TRIGGERED_METHOD;
    static {
        Method triggered = null;
        boolean flag = THANOS_INJECTOR_CLASS == null;

        if (flag) {
            triggered = null;
        } else {
            try {
                triggered = AwareBitmapReflector.findMethod(
                        THANOS_INJECTOR_CLASS, "onHotUpdateProtectTriggered"
                        , new Class[]{Context.class, File.class});
            } catch (Throwable ignore) {
                ThanosLogger.log("onHotUpdateProtectTriggered not exist");
            }
        }
        ON_HOT_UPDATE_PROTECT_TRIGGERED_METHOD = triggered;
    }

    public static boolean isInjectHotUpdateProtectOperation() {
        return ON_HOT_UPDATE_PROTECT_TRIGGERED_METHOD != null;
    }

    /**
     * Callers should check isInjectHotUpdateProtectOperation first; when no method was found, the
     * call fails inside the try and is only logged.
     */
    public static void executeInjectedHotUpdateProtectOperation(File hotUpdateFile) {
        Context context = ThanosApplication.applicationBaseContext;
        try {
            //非关键流程
            ON_HOT_UPDATE_PROTECT_TRIGGERED_METHOD.invoke(null, context, hotUpdateFile);
        } catch (Throwable e) {
            HotUpdateLogger.error("executeInjectedHotUpdateProtectOperation failed.", e);
        }
    }

    private static Class<?> getThanosInjectorClass() {
        // applicationBaseContext must be set before this class is first used, because the class
        // loader call sits outside the try.
        ClassLoader classLoader = ThanosApplication.applicationBaseContext.getClassLoader();
        try {
            Class<?> clazz = classLoader.loadClass("com.bytedance.thanos.deps.ThanosInjector");
            return clazz;
        } catch (Throwable ignore) {
            ThanosLogger.log("com.bytedance.thanos.deps.ThanosInjector not exist");
        }
        return null;
    }

}
