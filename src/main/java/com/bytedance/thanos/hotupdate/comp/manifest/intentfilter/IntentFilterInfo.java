/*
 * Builds and caches maps from component class name to the intent filters the app's manifest
 * declares, kept separately for activities, services and receivers. getDefault uses an instance
 * already carried by the package info when there is one. Otherwise it parses the installed APK
 * through the hidden PackageParser while the application's base context and ActivityThread's
 * initial application are temporarily swapped. The two fill paths, one for PackageParser.Package
 * and one for ParsingPackage, both clear all three maps first and merge filters of components that
 * share a name. An instance made by another class loader can be rebuilt by copying its fields by
 * name.
 */
package com.bytedance.thanos.hotupdate.comp.manifest.intentfilter;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageParser;
import android.content.pm.parsing.ParsingPackage;
import android.content.pm.parsing.component.ParsedComponent;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ReflectUtils.AwareBitmapReflector;
import com.bytedance.thanos.common.util.ReflectUtils.FieldReflector;
import com.bytedance.thanos.common.util.ReflectUtils.ReflectConstructorUtils;
import com.bytedance.thanos.hotupdate.activitythread.ActivityThreadHolder;
import com.bytedance.thanos.hotupdate.sdkupdate.ThanosApplicationInjector;
import com.bytedance.thanos.hotupdate.util.ThanosHotUpdatePackageManagerUtils;
import com.bytedance.thanos.hotupdate.util.ThanosLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentFilterInfo {
    /**
     * Keys are component class names; each value collects the filters of every component with that
     * name, and is an empty list when such a component declares none. The service and receiver
     * maps follow the same rule.
     */
    private final Map<String, List<IntentFilter>> activityFilterMap = new HashMap<>();
    private final Map<String, List<IntentFilter>> serviceFilterMap = new HashMap<>();
    private final Map<String, List<IntentFilter>> receiverFilterMap = new HashMap<>();

    /**
     * Volatile so that the double-checked lock in getDefault hands other threads a fully built
     * instance.
     */
    private static volatile IntentFilterInfo sInstance = null;

    /**
     * Returns the process-wide instance, building it at most once under the class lock. If
     * building throws, sInstance stays null, the error propagates and the next call tries again.
     * Every exit passes 75 to MethodCollector.o to match the MethodCollector.i call above, which
     * is why the catch block calls it before rethrowing.
     */
    public static IntentFilterInfo getDefault() {
        MethodCollector.i(75);
        if (sInstance == null) {
            synchronized (IntentFilterInfo.class) {
                try {
                    if (sInstance == null) {
                        // A non-null intentFilterInfo from the package info is used as it is, with
                        // no parsing.
                        ThanosHotUpdatePackageManagerUtils.PackageInfoExt packageInfoExt =
                            ThanosHotUpdatePackageManagerUtils.getUsePackageArchiveInfoExt(0, 1);
                        if (packageInfoExt != null && packageInfoExt.intentFilterInfo != null) {
                            sInstance = packageInfoExt.intentFilterInfo;
                        } else {
                            // Fallback path: the APK at the app's sourceDir is parsed, and a
                            // failure here leaves getDefault through a RuntimeException.
                            IntentFilterInfo info = IntentFilterInfo.newEmptyInstance();
                            info.parseIntentFilterUsingSystemAPI();
                            sInstance = info;
                        }
                    }
                } catch (Throwable e) {
                    MethodCollector.o(75);
                    throw e;
                }
            }
        }
        IntentFilterInfo instance = sInstance;
        MethodCollector.o(75);
        return instance;
    }

    public static IntentFilterInfo newEmptyInstance() {
        MethodCollector.i(182);
        IntentFilterInfo info = new IntentFilterInfo();
        MethodCollector.o(182);
        return info;
    }

    /**
     * Reads the three map fields by name through reflection, so an object of the same shape can be
     * taken from a foreign class loader without a cast. Returns null for null input or when any
     * read or write throws, and in that case the partly filled instance is dropped.
     */
    public static IntentFilterInfo parseIntentFilterInfoFromOldClassLoaderInstance(Object intentFilterInfo) {
        MethodCollector.i(278);
        if (intentFilterInfo == null) {
            MethodCollector.o(278);
            return null;
        }
        IntentFilterInfo currentIntentFilterInfo = IntentFilterInfo.newEmptyInstance();
        try {
            Object activityFilterMap = FieldReflector.readField(intentFilterInfo, "activityFilterMap");
            FieldReflector.writeField(currentIntentFilterInfo, "activityFilterMap", activityFilterMap);
            Object serviceFilterMap = FieldReflector.readField(intentFilterInfo, "serviceFilterMap");
            FieldReflector.writeField(currentIntentFilterInfo, "serviceFilterMap", serviceFilterMap);
            Object receiverFilterMap = FieldReflector.readField(intentFilterInfo, "receiverFilterMap");
            FieldReflector.writeField(currentIntentFilterInfo, "receiverFilterMap", receiverFilterMap);
        } catch (Throwable e) {
            MethodCollector.o(278);
            return null;
        }
        MethodCollector.o(278);
        return currentIntentFilterInfo;
    }

    private IntentFilterInfo() {

    }

    /**
     * Returns the live field, so changes made by a caller are seen by everyone holding this
     * instance.
     */
    public Map<String, List<IntentFilter>> getActivityFilterMap() {
        return activityFilterMap;
    }

    public Map<String, List<IntentFilter>> getServiceFilterMap() {
        return serviceFilterMap;
    }

    public Map<String, List<IntentFilter>> getReceiverFilterMap() {
        return receiverFilterMap;
    }

    /**
     * Creates a PackageParser reflectively and calls parsePackage(apkFile, 0). The result must be
     * a PackageParser.Package or the cast throws, and any failure reaches the catch block in
     * parseIntentFilterUsingSystemAPI.
     */
    private void parseIntentFilterUsingSystemAPIFromApk(File apkFile) throws Throwable {
        Class packageParserClazz = Class.forName("android.content.pm.PackageParser");
        Object packageParser = AwareBitmapReflector.newInstance(packageParserClazz);
        Object packgeObj = AwareBitmapReflector.invokeMethod(
                packageParser, "parsePackage", apkFile, 0);
        PackageParser.Package parsedPack = (PackageParser.Package) packgeObj;
        parseIntentFilterFromPackageParserPackage(parsedPack);
    }

    /**
     * Replaces the content rather than adding to it: all three maps are cleared first, so two
     * calls leave only the second package's filters.
     */
    public void parseIntentFilterFromPackageParserPackage(PackageParser.Package parsedPack) {
        this.activityFilterMap.clear();
        this.serviceFilterMap.clear();
        this.receiverFilterMap.clear();

        fillFilterMap(parsedPack.activities, activityFilterMap);
        fillFilterMap(parsedPack.services, serviceFilterMap);
        fillFilterMap(parsedPack.receivers, receiverFilterMap);
    }

    /**
     * Same replacement rule for the ParsingPackage model. getIntents and getName are looked up
     * once on ParsedComponent and reused for all three lists. A missing method surfaces to the
     * caller as NoSuchMethodException, and by then the maps are already cleared.
     */
    public void parseIntentFilterFromParsingPackage(ParsingPackage parsingPackage) throws InvocationTargetException,
            NoSuchMethodException,
            IllegalAccessException {
        this.activityFilterMap.clear();
        this.serviceFilterMap.clear();
        this.receiverFilterMap.clear();

        Method intentsGetterMethod = ReflectConstructorUtils.findMethod(ParsedComponent.class, "getIntents");
        Method getNameMethod = ReflectConstructorUtils.findMethod(ParsedComponent.class, "getName");
        List activities = (List) AwareBitmapReflector.invokeMethodWithFlag(parsingPackage, "getActivities", true);
        fillFilterMapFromParsedComponent(
            activities, activityFilterMap, intentsGetterMethod, getNameMethod);
        List services = (List) AwareBitmapReflector.invokeMethodWithFlag(parsingPackage, "getServices", true);
        fillFilterMapFromParsedComponent(
            services, serviceFilterMap, intentsGetterMethod, getNameMethod);
        List receivers = (List) AwareBitmapReflector.invokeMethodWithFlag(parsingPackage, "getReceivers", true);
        fillFilterMapFromParsedComponent(
            receivers, receiverFilterMap, intentsGetterMethod, getNameMethod);
    }

    /**
     * The sizes count distinct component names, not filters. For example, two activities with
     * three filters each print "activities->2".
     */
    @Override
    public String toString() {
        return super.toString() + ", activities->" + activityFilterMap.size() + ", services->" + serviceFilterMap.size()
                + ", receivers->" + receiverFilterMap.size();
    }

    /**
     * Reads the APK path from the raw base context that ThanosApplication holds, so
     * ThanosApplication's static fields must be set before the first getDefault call.
     */
    private void parseIntentFilterUsingSystemAPI() {
        Context rawBaseContext = ThanosApplication.applicationBaseContext;
        String originSourceDir = rawBaseContext.getApplicationInfo().sourceDir;
        File apkFile = new File(originSourceDir);
        // While parsing, the application's base context and ActivityThread's mInitialApplication
        // are temporarily replaced; both are restored afterwards.
        Application application = ThanosApplication.application;
        Object activityThread = ActivityThreadHolder.getActivityThread();
        Context origBase = null;
        Application origInitialApp = null;
        try {
            // The originals are captured before anything is replaced, so the finally block puts
            // them back whether parsing succeeds or throws.
            origBase = (Context) FieldReflector.readField(application, "mBase");
            origInitialApp = (Application) FieldReflector.readField(activityThread, "mInitialApplication");
            ThanosApplicationInjector.setContextWrapperBase(application, rawBaseContext);
            FieldReflector.writeField(activityThread, "mInitialApplication", application);
            // Parsing runs only after both swaps are in place. Any throwable is wrapped in a
            // RuntimeException with the message "parse android manifest failed.".
            parseIntentFilterUsingSystemAPIFromApk(apkFile);
        } catch (Throwable throwable) {
            throw new RuntimeException(
                "parse android manifest failed.", throwable);
        } finally {
            ThanosApplicationInjector.setContextWrapperBase(application, origBase);
            try {
                // A failure to restore mInitialApplication is only logged, so it cannot replace
                // the parse result or an exception already thrown by parsing.
                FieldReflector.writeField(activityThread, "mInitialApplication", origInitialApp);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                ThanosLogger.logError("error, cannot write mInitialApplication to origin Application, "
                    + e, e);
            }
        }
    }

    /**
     * Merges each component's filters into the list stored under its name, which comes from
     * getNameMethod. Components with an empty name are skipped, and a null or empty list or a null
     * map returns at once. Example: two components named a.B with one and two filters give a.B a
     * list of three, while a component whose filter list is null still gets an empty entry.
     */
    private void fillFilterMapFromParsedComponent(List<? extends ParsedComponent> components,
                                                  Map<String, List<IntentFilter>> targetFilterMap,
                                                  Method getIntentsMethod,
                                                  Method getNameMethod)
            throws InvocationTargetException,
            IllegalAccessException {
        if (components == null || components.isEmpty() || targetFilterMap == null) {
            return;
        }
        for (ParsedComponent component : components) {
            String key = (String) getNameMethod.invoke(component);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<IntentFilter> filters = targetFilterMap.get(key);
            if (filters == null) {
                filters = new ArrayList<>();
                targetFilterMap.put(key, filters);
            }
            List<IntentFilter> componentFilters = (List) getIntentsMethod.invoke(component);
            if (componentFilters != null) {
                filters.addAll(componentFilters);
            }
        }
    }

    /**
     * Same merge for PackageParser components, keyed by className and reading component.intents
     * directly. PackageParser.IntentInfo extends IntentFilter, so those lists are added as they
     * are.
     */
    private void fillFilterMap(List<? extends PackageParser.Component<? extends PackageParser.IntentInfo>> components,
                               Map<String, List<IntentFilter>> targetFilterMap) {
        if (components == null || components.isEmpty() || targetFilterMap == null) {
            return;
        }
        for (PackageParser.Component<? extends PackageParser.IntentInfo> component : components) {
            String key = component.className;
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<IntentFilter> filters = targetFilterMap.get(key);
            if (filters == null) {
                filters = new ArrayList<>();
                targetFilterMap.put(key, filters);
            }
            ArrayList<? extends PackageParser.IntentInfo> componentFilters = component.intents;
            if (componentFilters != null) {
                filters.addAll(componentFilters);
            }
        }
    }
}
