/*
 * Installs a single Instrumentation wrapper into the process's activity thread, so that activity
 * launches and lifecycle callbacks pass through it before reaching the instrumentation it wraps.
 * install() reads the current mInstrumentation reflectively. It then either replaces that field
 * or, when a known delegate class is in place, becomes that delegate's mOrigin, and it keeps the
 * displaced instance as its base for forwarding. On Android Q and higher every outgoing start
 * intent is copied and passed through IntentFixer. Saved state is stamped with the APK source path
 * when saved and cleared on restore or create if the path differs. On create, the activity's
 * theme, orientation, extras and window animations are adjusted, and creation and destruction are
 * reported to ActivityLifecycleNotifier.
 */
package com.bytedance.thanos.hotupdate.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.common.util.PerfTraceLogger;
import com.bytedance.thanos.common.util.ReflectUtils;
import com.bytedance.thanos.hotupdate.runtime.ActivityThreadHolder;
import com.bytedance.thanos.hotupdate.comp.intent.IntentFixer;
import com.bytedance.thanos.hotupdate.comp.activity.ActivityLifecycleNotifier;
import com.bytedance.thanos.hotupdate.comp.activity.ComponentInfoManager;
import com.bytedance.thanos.hotupdate.util.ActivityInfoProvider;
import com.bytedance.thanos.hotupdate.util.ThanosLogger;
import com.bytedance.thanos.hotupdate.util.WindowAnimationMapper;

import java.util.Iterator;
import java.util.Set;

/**
 * Forwards every call to the base instrumentation held by InstrumentationWrapper, adding its own
 * work before or after the forwarded call.
 */
public class ThanosInstrumentationHook extends InstrumentationWrapper {
    private ThanosInstrumentationHook() {
    }

    /**
     * volatile is needed for the double-checked locking below, so a thread reading a non-null
     * value also sees a fully constructed object.
     */
    private static volatile ThanosInstrumentationHook sInstance = null;

    public static ThanosInstrumentationHook getInstance() {
        if (sInstance == null) {
            synchronized (ThanosInstrumentationHook.class) {
                // Checked again inside the lock so that two threads that both saw null do not each
                // build an instance.
                if (sInstance == null) {
                    sInstance = new ThanosInstrumentationHook();
                }
            }
        }

        return sInstance;
    }

    /**
     * Synchronized so two concurrent installs cannot both wrap the same instrumentation. Any
     * Throwable is only logged, so a failure leaves the app on whatever instrumentation the fields
     * hold at that point.
     */
    public synchronized static void install() {
        ThanosLogger.log("ThanosInstrumentationHook install start");
        try {
            Object activityThread = ActivityThreadHolder.get();
            Instrumentation curInstr =
                    (Instrumentation) ReflectUtils.FieldReflector.getField(activityThread, "mInstrumentation");
            ThanosInstrumentationHook wrapper = getInstance();
            // Returns early when the hook is already in place or the APK version is not supported.
            if (!isNeedHookInstrumentation(curInstr)) {
                ThanosLogger.log("InstrumentationHook already installed, skip..., this: " + getInstance() + ", curInstr: " + curInstr + ", mBaseInstr: " + getInstance().getBaseInstrumentation());
                return;
            }

            // The delegate case: the hook wraps the delegate's mOrigin and is stored back as its
            // new mOrigin. The chain then runs thread, delegate, this hook, original, so the
            // delegate stays outermost.
            if (curInstr != null
                    && curInstr.getClass().getName().equals("com.bytedance.mira.hook.delegate.MiraInstrumentation")) {
                Instrumentation origin = (Instrumentation) ReflectUtils.FieldReflector.getField(curInstr, "mOrigin");
                wrapper.setBaseInstrumentation(origin);
                ReflectUtils.FieldReflector.setField(curInstr, "mOrigin", wrapper);
            } else {
                // Plain case: the current instrumentation becomes the base and the thread's field
                // is pointed at the wrapper.
                wrapper.setBaseInstrumentation(curInstr);
                ReflectUtils.FieldReflector.setField(activityThread, "mInstrumentation", wrapper);
            }
            ThanosLogger.log("ThanosInstrumentationHook install succeed, this: " + getInstance() + ", curInstr: " + curInstr + ", mBaseInstr: " + getInstance().getBaseInstrumentation());

        } catch (Throwable e) {
            ThanosLogger.error("InstrumentationHook hook failed", e);
        }
    }

    /**
     * Decides as follows: null gives true, the singleton itself gives false, and an unsupported
     * APK version gives false. A delegate whose mOrigin is already the singleton gives false, and
     * a delegate whose field cannot be read gives true. Anything else gives true.
     */
    private static boolean isNeedHookInstrumentation(Instrumentation instrumentation) {
        if (instrumentation == null) {
            return true;
        }
        if (instrumentation == getInstance()) {
            return false;
        }

        if (!ApkVersionUtils.isSupported()) {
            return false;
        }

        // Mira has hooked Instrumentation, we should hook after Mira.
        if (TextUtils.equals(instrumentation.getClass().getName(), "com.bytedance.mira.hook.delegate.MiraInstrumentation")) {
            try {
                if ((Instrumentation) ReflectUtils.FieldReflector.getField(instrumentation, "mOrigin") == getInstance()) {
                    return false;
                }
            } catch (Throwable ignored) {
                return true;
            }

            return true;
        }

        return true;
    }

    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        // Each start overload forwards the result of wrapQHigherActivityIntent instead of the
        // caller's intent; all other arguments pass through unchanged.
        return super.execStartActivity(who, contextThread, token, target, wrapQHigherActivityIntent(intent), requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {
        return super.execStartActivity(who, contextThread, token, target, wrapQHigherActivityIntent(intent), requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target, Intent intent,
            int requestCode, Bundle options, UserHandle user) {
        return super.execStartActivity(who, contextThread, token, target, wrapQHigherActivityIntent(intent), requestCode, options, user);
    }

    @Override
    public void execStartActivities(Context who, IBinder contextThread,
                                    IBinder token, Activity target,
                                    Intent[] intents, Bundle options) {
        super.execStartActivities(who, contextThread, token, target, wrapQHigherActivityIntents(intents), options);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        // The identity is written after super, so the activity's own saving has already filled
        // outState and this key is added last.
        super.callActivityOnSaveInstanceState(activity, outState);

        injectSavedInstanceStateIdentity(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        super.callActivityOnSaveInstanceState(activity, outState, outPersistentState);

        injectSavedInstanceStateIdentity(activity, outState);
        // With the persistable overload, both bundles are stamped so that each can be checked on
        // its own at restore time.
        injectSavedInstanceStateIdentity(activity, outPersistentState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // Runs before super, so the activity's restore code only ever sees a bundle that matches
        // the current APK, or an emptied one.
        fixSavedInstanceState(savedInstanceState);

        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        fixSavedInstanceState(savedInstanceState);
        fixSavedInstanceState(persistentState);

        super.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Notification uses the component name, while the info lookup below is keyed by the
        // activity's runtime class name.
        notifyActivityCreate(activity.getComponentName().getClassName());

        ActivityInfo info = ComponentInfoManager.get().getActivityInfo(activity.getClass().getName());
        // Info from ComponentInfoManager sets both orientation and theme. Otherwise only a theme
        // is taken from ActivityInfoProvider, when it has an entry.
        if (info != null) {
            fixIncrementActivityParams(activity, info);
        } else {
            fixActivityParams(activity);
        }
        // State and extras are cleaned before super so that the activity's onCreate reads neither
        // stale saved state nor extras that fail to unparcel.
        fixSavedInstanceState(savedInstanceState);
        fixIntentIncorrectExtras(activity.getIntent());

        ActivityCompatFixer.fix(activity);
        ActivityThemeFixer.fix(activity);

        super.callActivityOnCreate(activity, savedInstanceState);

        // Done after super because onCreate may itself change the window attributes; the mapping
        // applies to the final value.
        fixWindowAnimations(activity);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        notifyActivityCreate(activity.getComponentName().getClassName());

        ActivityInfo info = ComponentInfoManager.get().getActivityInfo(activity.getClass().getName());
        if (info != null) {
            fixIncrementActivityParams(activity, info);
        } else {
            fixActivityParams(activity);
        }
        fixSavedInstanceState(savedInstanceState);
        fixSavedInstanceState(persistentState);
        fixIntentIncorrectExtras(activity.getIntent());

        ActivityCompatFixer.fix(activity);
        ActivityThemeFixer.fix(activity);

        super.callActivityOnCreate(activity, savedInstanceState, persistentState);

        fixWindowAnimations(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        notifyActivityDestroy(activity.getComponentName().getClassName());

        super.callActivityOnDestroy(activity);
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        // A true result makes the framework treat the exception as handled. Besides whatever the
        // base handles, a ClassNotFoundException is absorbed when its message names the stub
        // service class and contains the identity marker.
        return super.onException(obj, e) ||
                e instanceof ClassNotFoundException
                        && e.getMessage() != null
                        && e.getMessage().contains("com.bytedance.thanos.hotupdate.comp.service.BaseStubService$StubService")
                        && e.getMessage().contains("thanos/identity-");
    }

    private void fixIntentIncorrectExtras(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        try {
            // size() forces the bundle to unparcel before the per-key reads below.
            extras.size();

            Set<String> keySet = extras.keySet();
            for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                try {
                    // Reading each value makes it deserialize. A value whose class cannot be
                    // loaded throws BadParcelableException, and only that key is dropped through
                    // the iterator: with keys a and b where b fails, only a is kept.
                    extras.get(key);
                } catch (BadParcelableException e) {
                    // fix Class not found when unmarshalling.
                    iterator.remove();

                    e.printStackTrace();
                    ThanosLogger.debug("pre get value failed. intent: " + intent + ", extraKey: " + key);
                }
            }
            // getExtras returns a copy, so the checked extras are written back to the intent.
            intent.replaceExtras(extras);
        } catch (Throwable e) {
            ThanosLogger.error("fixIntentIncorrectExtras failed.", e);
        }
    }

    private void fixIntentDefUsable(Intent intent) {
        if (Build.VERSION.SDK_INT < 24 || intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        try {
            ReflectUtils.AwareBitmapReflector.invokeMethod(extras, "setDefusable", true, new Object[]{true});
        } catch (Throwable e) {
            ThanosLogger.error("fixIntentDefusable failed.", e);
        }

        try {
            ReflectUtils.AwareBitmapReflector.invokeStaticMethod(BaseBundle.class, "setShouldDefuse", new Object[]{true}, new Class[]{boolean.class}, true);
        } catch (Throwable e) {
            ThanosLogger.error("fixIntentDefusable failed.", e);
        }
    }

    private void injectSavedInstanceStateIdentity(Activity activity, BaseBundle outState) {
        com.bytedance.thanos.common.util.ThanosLogger.log("injectSavedInstanceStateIdentity: activity: " + activity + ", savedInstanceState: " + outState);

        if (activity == null || outState == null) {
            com.bytedance.thanos.common.util.ThanosLogger.log("activity == null || savedInstanceState == null, return.");
            return;
        }

        // The APK's sourceDir serves as the identity; when it changes, state saved earlier no
        // longer matches.
        outState.putString("thanos.key_saved_instance_state_identity", activity.getApplicationInfo().sourceDir);
    }

    private void fixSavedInstanceState(BaseBundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // A bundle without the key, or saved under a different sourceDir, is cleared completely,
        // with every entry lost and not just the identity. For example, saved under path A while
        // the app now runs from path B leads to clear().
        String identity = savedInstanceState.getString("thanos.key_saved_instance_state_identity", "");
        String source = ThanosApplication.applicationBaseContext.getApplicationInfo().sourceDir;
        if (!TextUtils.equals(identity, source)) {
            savedInstanceState.clear();
        }
    }

    private Intent wrapQHigherActivityIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The copy keeps IntentFixer's changes off the caller's Intent object. Below Q the
            // original is forwarded untouched.
            Intent newIntent = new Intent(intent);
            IntentFixer.fix(newIntent);
            return newIntent;
        }

        return intent;
    }

    private Intent[] wrapQHigherActivityIntents(Intent[] intents) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Builds a new array of the same length, with each element copied and fixed in its
            // original order.
            Intent[] newIntents = new Intent[intents.length];
            for (int i = 0; i < intents.length; i++) {
                Intent newIntent = new Intent(intents[i]);
                IntentFixer.fix(newIntent);
                newIntents[i] = newIntent;
            }

            return newIntents;
        }

        return intents;
    }

    private void notifyActivityCreate(String realActivityName) {
        // Trace markers bracket the notification so its cost shows in performance logs.
        PerfTraceLogger.log("notifyMainProcessActivityCreate start");
        ActivityLifecycleNotifier.notifyCreate(realActivityName);
        PerfTraceLogger.log("notifyMainProcessActivityCreate end");
    }

    private void notifyActivityDestroy(String realActivityName) {
        ActivityLifecycleNotifier.notifyDestroy(realActivityName);
    }

    private void fixActivityParams(Activity activity) {
        // Flags are 0; a null result means no entry exists, and the activity is left as is.
        ActivityInfo info = (ActivityInfo) ActivityInfoProvider.get(activity.getClass().getName(), 0);
        if (info == null) {
            return;
        }

        try {
            // applicationInfo is set first because ActivityInfo.getThemeResource falls back to
            // applicationInfo.theme when the activity's own theme is 0.
            info.applicationInfo = activity.getApplicationInfo();
            activity.setTheme(info.getThemeResource());
        } catch (Throwable e) {
            ThanosLogger.error("fixActivityParams failed", e);
        }
    }

    private void fixIncrementActivityParams(Activity activity, ActivityInfo info) {
        try {
            // Orientation and theme sit in separate try blocks so that a failure in one does not
            // skip the other.
            activity.setRequestedOrientation(info.screenOrientation);
        } catch (Throwable e) {
            ThanosLogger.error("fixActivityParams setRequestedOrientation failed", e);
        }

        try {
            info.applicationInfo = activity.getApplicationInfo();
            activity.setTheme(info.getThemeResource());
        } catch (Throwable e) {
            ThanosLogger.error("fixIncrementActivityParams failed", e);
        }
    }

    private void fixWindowAnimations(Activity activity) {
        WindowManager.LayoutParams windowAttrs = activity.getWindow().getAttributes();
        int windowAnim = windowAttrs.windowAnimations;
        // Zero means no custom animation style, so nothing is mapped. Otherwise the mapped style
        // must be written back with setAttributes for the window to use it.
        if (windowAnim != 0) {
            windowAttrs.windowAnimations = WindowAnimationMapper.map(windowAnim);
            activity.getWindow().setAttributes(windowAttrs);
        }
    }
}
