/*
 * Wraps platform and library calls made elsewhere in the app. Each method forwards to the real API
 * and adds caching, crash handling, logging, main-thread checks, or privacy and security gating
 * around it. For instance calls, the receiver object of the original call is the first parameter.
 * The @TargetClass annotations name the class whose call each method stands in for. Each method
 * brackets its work with MethodCollector.i and MethodCollector.o using the same number, and calls
 * o before every normal return or rethrow. The two typeface methods share TypeFaceLancet.cache,
 * and the four receiver registration methods share one ReceiverRegisterCrashOptimizer fallback
 * sequence.
 */
package com;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.edu.tutor.appinfo.AppInfoService;
import com.bytedance.edu.tutor.decorview.DecorViewCrashMonitor;
import com.bytedance.edu.tutor.decorview.HttpImageChecker;
import com.bytedance.edu.tutor.decorview.ZoinLoader;
import com.bytedance.edu.tutor.log.Logger2;
import com.bytedance.edu.tutor.nativelib.SoInitializer;
import com.bytedance.edu.tutor.privacy.PrivacyPrefs;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sysoptimizer.BadParcelableCrashOptimizer;
import com.bytedance.sysoptimizer.ReceiverRegisterCrashOptimizer;
import com.bytedance.sysoptimizer.ReceiverRegisterLancet;
import com.bytedance.sysoptimizer.TypeFaceLancet;
import com.bytedance.sysoptimizer.TypeFaceOptimizer;
import com.bytedance.zoin.b_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.agilelogger.ALog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Holds only static methods and no fields of its own. The typeface cache and the receiver handler
 * it relies on live in TypeFaceLancet and ReceiverRegisterLancet.
 */
public class SystemApiHooks {

    /**
     * 减少Intent.getBundleExtra崩溃
     */
    @TargetClass("android.content.Intent")
    public static Bundle getBundleExtra(Intent intent, String name) {
        MethodCollector.i(677);
        final Bundle bundle = intent.getBundleExtra(name);
        final Context ctx = BadParcelableCrashOptimizer.getContext();
        if (bundle != null && ctx != null) {
            // The bundle is given the class loader of the context from
            // BadParcelableCrashOptimizer, so that later unparcelling of custom Parcelable values
            // can resolve app classes. A null bundle or a null context leaves it untouched.
            bundle.setClassLoader(ctx.getClassLoader());
        }
        MethodCollector.o(677);
        return bundle;
    }

    /**
     * 缓存typeFace
     */
    @TargetClass("android.graphics.Typeface")
    public static Typeface createTypeface(File file) {
        MethodCollector.i(850);
        // When the optimizer switch is off or the path is null, control falls through to the
        // uncached createFromFile at the end.
        if (TypeFaceOptimizer.getSwitch()) {
            final String path = file.getPath();
            if (path != null) {
                // A hit returns the shared instance, so repeated loads of one font path produce
                // one Typeface object. The key is the path string, so two different spellings of
                // the same file are cached separately.
                if (TypeFaceLancet.cache.contains(path)) {
                    Typeface typeFaceCache = (Typeface) TypeFaceLancet.cache.get(path);
                    MethodCollector.o(850);
                    return typeFaceCache;
                } else {
                    final Typeface typeFace = Typeface.createFromFile(file);
                    // A null result is not cached, so the next call with the same path tries to
                    // load again.
                    if (typeFace != null) {
                        TypeFaceLancet.cache.put(path, typeFace);
                        MethodCollector.o(850);
                        return typeFace;
                    }
                }
            }
        }
        Typeface typeface = Typeface.createFromFile(file);
        MethodCollector.o(850);
        return typeface;
    }

    @TargetClass("android.graphics.Typeface")
    public static Typeface createCachedTypeface(String path) {
        MethodCollector.i(1137);
        // Uses the same cache logic as createTypeface, but keys directly by the given string. Both
        // methods write to TypeFaceLancet.cache, so a font loaded through one is found by the
        // other when the path strings are equal.
        if (TypeFaceOptimizer.getSwitch() && path != null) {
            if (TypeFaceLancet.cache.contains(path)) {
                Typeface typeFaceCache = (Typeface) TypeFaceLancet.cache.get(path);
                MethodCollector.o(1137);
                return typeFaceCache;
            } else {
                final Typeface typeFace = Typeface.createFromFile(path);
                if (typeFace != null) {
                    TypeFaceLancet.cache.put(path, typeFace);
                    MethodCollector.o(1137);
                    return typeFace;
                }
            }
        }
        Typeface typeface = Typeface.createFromFile(path);
        MethodCollector.o(1137);
        return typeface;
    }

    /**
     * Returns the map's value for key, or the given default. On API 24 (N) and above,
     * Map.getOrDefault returns the default only when the key is absent. Below that, containsKey
     * gives the same rule, so a key mapped to null yields null on both paths. Example: map
     * {a→null}, key a, default 5 returns null.
     */
    public static Object getOrDefault(Map map,Object key,Object value){
        MethodCollector.i(1065);
        try {
            // Every call is logged at error level, including the key and the default.
            ALog.e("MapHook.getOrDefault","key:"+key+",value:"+value);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                ALog.e("MapHook.getOrDefault", "normal return value");
                value = map.getOrDefault(key,value);
            }else {
                ALog.e("MapHook.getOrDefault", "degrade to value:" + value);
                boolean con = map instanceof Map && ((Map) map).containsKey(key);
                if(con){
                    value = ((Map) map).get(key);
                }
            }
        } catch (Exception e) {
            ALog.e("TouchInterceptor2", e);
            // If anything throws, plain get is used, which returns null rather than the default
            // for a missing key. Example: a null map makes getOrDefault throw
            // NullPointerException; instanceof is then false, so null is returned.
            value = map instanceof Map ? ((Map) map).get(key) : null;
        }
        MethodCollector.o(1065);
        return value;
    }

    /**
     * startActivityForResult优化 屏蔽异常
     */
    @TargetClass(
            value = "android.app.Activity",
            scope = Scope.ALL_SELF
    )
    public static void startActivityForResult(Activity activity,Intent intent,int requestCode, Bundle bundle){
        MethodCollector.i(752);
        // Any Throwable from the launch, such as ActivityNotFoundException, is dropped without
        // logging. The caller cannot tell whether an activity was started.
        try {
            activity.startActivityForResult(intent, requestCode,bundle);
        } catch (Throwable t) {
        }

        MethodCollector.o(752);
    }

    @TargetClass(
            value = "com.facebook.drawee.view.SimpleDraweeView",
            scope = Scope.ALL_SELF
    )
    public static void setImageURI(SimpleDraweeView simpleDraweeView,String str,Object o){
      MethodCollector.i(643);
      // HttpImageChecker sees each URI string before SimpleDraweeView loads it. Every call is also
      // logged at error level under the MediaLancet tag.
      HttpImageChecker.checkHttpImage(str);
      Logger2.INSTANCE.error("MediaLancet","setImageURI:"+str);
      simpleDraweeView.setImageURI(str,o);
      MethodCollector.o(643);
    }
    @TargetClass(
            value = "android.app.Activity",
            scope = Scope.ALL_SELF
    )
    public  static boolean hasWindowFocus(Activity activity){
        MethodCollector.i(342);
        // The real value is fetched first and returned unchanged; the thread check only adds a
        // report.
        final boolean v = activity.hasWindowFocus();
        if (DecorViewCrashMonitor.enabled) {
            Thread curr = Thread.currentThread();
            // Compared by identity with DecorViewCrashMonitor.mainThread. No report is made while
            // monitoring is disabled.
            if (curr != DecorViewCrashMonitor.mainThread) {
                DecorViewCrashMonitor.reportNonMainThreadInvoke(curr, "hasWindowFocus");
            }
        }
        MethodCollector.o(342);
        return v;
    }

    @TargetClass("android.util.Log")
    public static int logError(String tag, String msg) {
        MethodCollector.i(9);
        // Each call is mirrored into Logger2 with the tag suffixed by "->->->hook". It is then
        // still forwarded to Log.e, whose return value is passed back unchanged.
        Logger2.INSTANCE.error(tag + "->->->hook", msg);
        int i = Log.e(tag, msg);
        MethodCollector.o(9);
        return i;
    }

    @TargetClass("android.util.Log")
    public static int logErrorWithThrowable(String tag, String msg, Throwable tr) {
        MethodCollector.i(167);
        // The throwable goes only to Log.e; the Logger2 copy carries the message alone.
        Logger2.INSTANCE.error(tag + "->->->hook", msg);
        int i = Log.e(tag, msg, tr);
        MethodCollector.o(167);
        return i;
    }




    /**
     * 检测非主线程调用getDecorView
     */
    @TargetClass("android.view.Window")
    public static View getDecorView(Window window) {
        MethodCollector.i(246);
        // Same check as hasWindowFocus. Because the decor view is fetched before the check, the
        // report comes after the off-main-thread call has already run.
        final View decorView = window.getDecorView();
        if (DecorViewCrashMonitor.enabled) {
            Thread curr = Thread.currentThread();
            if (curr != DecorViewCrashMonitor.mainThread) {
                DecorViewCrashMonitor.reportNonMainThreadInvoke(curr, "getDecorView");
            }
        }
        MethodCollector.o(246);
        return decorView;
    }


    @TargetClass("android.app.ActivityManager")
    public static List getRunningServices(ActivityManager am, int maxNum) {
        MethodCollector.i(880);
        // Before privacy consent, the ActivityManager query is skipped and an empty mutable list
        // is returned, so callers see no running services rather than an error. maxNum is ignored
        // on that path.
        if (PrivacyPrefs.INSTANCE.isPrivacyGranted()) {
            Logger2.INSTANCE.error("getRunningServices", "->>>>hook after privacy");
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(maxNum);
            MethodCollector.o(880);
            return services;
        }else {
            // A new Throwable captures the caller's stack, so each pre-consent caller can be
            // traced in the log.
            String stack = Log.getStackTraceString(new Throwable());
            Logger2.INSTANCE.error("getRunningServices", "->>>>hook before privacy" + stack);
            List<ActivityManager.RunningServiceInfo> empty = new ArrayList<>();
            MethodCollector.o(880);
            return empty;
        }
    }


    @TargetClass(
            value = "android.content.Context",
            scope = Scope.ALL_SELF
    )
    public static Intent registerReceiver2(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        MethodCollector.i(55);
        // When the fix is open, doHWReceiverFix runs before every registration attempt, not only
        // after a failure.
        if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
            ReceiverRegisterCrashOptimizer.doHWReceiverFix();
        }
        try {
            // Registers with a null permission and the shared
            // ReceiverRegisterLancet.sReceiverHandler as scheduler. initHandler is called on each
            // such registration, before that field is read.
            if (ReceiverRegisterCrashOptimizer.doRegisterHandler()) {
                ReceiverRegisterLancet.initHandler();
                Intent intent = context.registerReceiver(receiver, filter, null, ReceiverRegisterLancet.sReceiverHandler);
                MethodCollector.o(55);
                return intent;
            } else {
                Intent intent = context.registerReceiver(receiver, filter);
                MethodCollector.o(55);
                return intent;
            }
        } catch (Exception e) {
            // On failure with the fix open, registration is retried through
            // ReceiverRegisterCrashOptimizer, which is not given the context. Otherwise the
            // original exception is rethrown after MethodCollector.o.
            if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
                Intent intent = ReceiverRegisterCrashOptimizer.registerReceiver(receiver, filter);
                MethodCollector.o(55);
                return intent;
            }
            MethodCollector.o(55);
            // Compiles without a throws clause because the try block can throw only unchecked
            // exceptions, which makes this a precise rethrow.
            throw e;
        }
    }

    @TargetClass(
            value = "android.content.Context",
            scope = Scope.ALL_SELF
    )
    public static Intent registerReceiverWithFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        MethodCollector.i(436);
        // Same sequence as registerReceiver2, with flags passed through on every path, the
        // fallback included.
        if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
            ReceiverRegisterCrashOptimizer.doHWReceiverFix();
        }
        try {
            if (ReceiverRegisterCrashOptimizer.doRegisterHandler()) {
                ReceiverRegisterLancet.initHandler();
                Intent intent = context.registerReceiver(receiver, filter, null, ReceiverRegisterLancet.sReceiverHandler, flags);
                MethodCollector.o(436);
                return intent;
            } else {
                Intent intent = context.registerReceiver(receiver, filter, flags);
                MethodCollector.o(436);
                return intent;
            }
        } catch (Exception e) {
            if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
                Intent intent = ReceiverRegisterCrashOptimizer.registerReceiver(receiver, filter, flags);
                MethodCollector.o(436);
                return intent;
            }
            MethodCollector.o(436);
            throw e;
        }
    }


    @TargetClass(
            value = "android.content.Context",
            scope = Scope.ALL_SELF
    )
    public static Intent registerReceiverWithPermission(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        MethodCollector.i(71);
        if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
            ReceiverRegisterCrashOptimizer.doHWReceiverFix();
        }
        try {
            // The caller's own permission and scheduler are always used, so the shared handler is
            // never substituted here. The fallback receives the same permission and scheduler.
            Intent intent = context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
            MethodCollector.o(71);
            return intent;
        } catch (Exception e) {
            if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
                Intent intent = ReceiverRegisterCrashOptimizer.registerReceiver(receiver, filter, broadcastPermission, scheduler);
                MethodCollector.o(71);
                return intent;
            }
            MethodCollector.o(71);
            throw e;
        }
    }


    @TargetClass(
            value = "android.content.Context",
            scope = Scope.ALL_SELF
    )
    public static Intent registerReceiverWithPermissionAndFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        MethodCollector.i(967);
        if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
            ReceiverRegisterCrashOptimizer.doHWReceiverFix();
        }
        try {
            // Same as registerReceiverWithPermission, with flags also forwarded to both the real
            // call and the fallback.
            Intent intent = context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
            MethodCollector.o(967);
            return intent;
        } catch (Exception e) {
            if (ReceiverRegisterCrashOptimizer.fixedOpen()) {
                Intent intent = ReceiverRegisterCrashOptimizer.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
                MethodCollector.o(967);
                return intent;
            }
            MethodCollector.o(967);
            throw e;
        }
    }


    @TargetClass(
            value = "android.content.Context",
            scope = Scope.ALL_SELF
    )
    public static void unregisterReceiver(Context context,BroadcastReceiver receiver){
        MethodCollector.i(72);
        // The receiver is logged with false before unregistering. Exceptions from
        // unregisterReceiver, such as for a receiver never registered, reach the caller.
        ReceiverRegisterLancet.loge(receiver, false);
        context.unregisterReceiver(receiver);
        MethodCollector.o(72);
    }

    @TargetClass(value = "java.lang.System")
    public static void loadLibrary(String libname) {
        MethodCollector.i(2);
        Logger2.INSTANCE.info("Zoin","loadLibrary "+libname);
        // Libraries that b_2.a().d accepts are loaded through the Zoin path: SoInitializer.init
        // runs first, then com.bytedance.zoin.a.b_2.b with ZoinLoader.callback. Any other library
        // goes to System.loadLibrary.
        if (b_2.a().d(libname)){
            Logger2.INSTANCE.info("Zoin","init when load "+libname);
            SoInitializer.INSTANCE.init();
            try {
                com.bytedance.zoin.a.b_2.b(libname, ZoinLoader.callback);
            } catch (Exception e){
                Logger2.INSTANCE.error("Zoin","loadLibrary failed" + e.getMessage());
            }
        } else {
            System.loadLibrary(libname);
        }
        MethodCollector.o(2);
    }

    @TargetClass("android.webkit.WebView")
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        MethodCollector.i(474);
        // The requested value is honored only when AppInfoService reports a local build; otherwise
        // debugging is forced off. Example: enabled=true in a non-local build passes false.
        boolean real = !com.bytedance.news.common.service.manager.d.a(AppInfoService.class).isLocal() ? false : enabled;
        WebView.setWebContentsDebuggingEnabled(real);
        MethodCollector.o(474);
    }


    /**
     * 始终禁止WebView文件访问
     */
    @TargetClass(
            value = "android.webkit.WebSettings"
    )
    public static void setAllowFileAccess(WebSettings webSettings,boolean allowFileAccess){
        MethodCollector.i(565);
        Logger2.INSTANCE.error("setAllowFileAccess","->>>>hook setAllowFileAccess");
        // The argument is ignored, so setAllowFileAccess(true) still sets false. Each call is
        // logged at error level.
        webSettings.setAllowFileAccess(false);
        MethodCollector.o(565);
    }
}
