/*
 * Reflection helpers over the app runtime: reading the ActivityThread's activity and service maps,
 * walking class hierarchies for fields and methods, unwrapping contexts to their base, and listing
 * native library files. The native library listing merges the application's native directory with
 * the hot-update directory. getActivityThread and getAllSoFullPath keep their first result in
 * static fields and return it on every later call. Several lookups return null on failure instead
 * of throwing.
 */
package com.bytedance.thanos.common.util;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.IBinder;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hotupdate.runtime.ActivityThreadHolder;
import com.bytedance.thanos.hotupdate.storage.HotUpdateDirUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThanosReflectUtils {

    public static Map<IBinder, ?> getActivities() {
        Object activityThread = ActivityThreadHolder.getActivityThread();
        try {
            // Any throwable from the reflective read yields null; the returned map is cast without
            // checking its types.
            return (Map) ReflectUtils.FieldReflector.readField(activityThread, "mActivities");
        } catch (Throwable e) {
            return null;
        }
    }

    public static Map<IBinder, Service> getServices() {
        Object activityThread = ActivityThreadHolder.getActivityThread();
        try {
            return (Map<IBinder, Service>) ReflectUtils.FieldReflector.readField(activityThread, "mServices");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * target must be non-null, since its runtime class starts the search.
     */
    public static Field findFieldOf(Object target, String name) throws NoSuchFieldException {
        return findField(target.getClass(), name);
    }

    public static Field findField(Class<?> startClass, String name) throws NoSuchFieldException {
        Class cls = startClass;
        // Walks from the given class up through its superclasses and returns the first declared
        // match of any visibility, made accessible. A subclass field therefore hides a same-named
        // parent field, and the exception comes only after Object's superclass, null, is passed.
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ignored) {
                //ignore
            }
            cls = cls.getSuperclass();
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + startClass);
    }

    public static Method findMethodOf(Object target, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        return findMethod(target.getClass(), name, parameterTypes);
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class cls = clazz;
        // Same upward walk as findField; parameter types must match exactly as getDeclaredMethod
        // requires.
        while (cls != null) {
            try {
                Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException ignored) {
                //ignore
            }
            cls = cls.getSuperclass();
        }
        throw new NoSuchMethodException("Method " + methodName
                + " with parameters "
                + (parameterTypes == null ? "empty" : Arrays.asList(parameterTypes))
                + " not found in " + clazz);
    }

    public static Object getPackageInfo(Context context) {
        // Wrappers are unwrapped first so the field read targets the base context; a null base or
        // any read failure gives null.
        context = unwrapContext(context);
        try {
            return ReflectUtils.FieldReflector.readField(context, "mPackageInfo");
        } catch (Throwable ignored) {
            // ignored
        }
        return null;
    }

    private static Object activityThread;

    public static Object getActivityThread(Context base) {
        // The fast path reads the static cache without locking. The first successful read is
        // stored under the class lock, so concurrent callers end up returning the first instance
        // stored.
        Object at = activityThread;
        if (at != null) {
            return at;
        }

        Context context = unwrapContext(base);
        if (context == null) {
            ThanosLogger.debug("thanos-common", "get ContextImpl instance failed: " + base);
            return null;
        }
        try {
            Object result = ReflectUtils.FieldReflector.readField(context, "mMainThread");
            if (activityThread == null) {
                synchronized (ThanosReflectUtils.class) {
                    if (activityThread == null) {
                        activityThread = result;
                    }
                }
            }
            return activityThread;
        } catch (IllegalAccessException e) {
            ThanosLogger.error("thanos-common", "read activityThread field failed.", e);
        }
        return null;
    }

    public static Context unwrapContext(Context context) {
        // Follows getBaseContext until a non-wrapper is reached; a null base returns null, and a
        // null or non-wrapper input is returned as it is.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context == null) {
                return null;
            }
        }
        return context;
    }

    public static List<String> getNativeLibraryPaths(ClassLoader classLoader) throws NoSuchFieldException,
            IllegalAccessException {
        // The directories are read from the loader's pathList object and its
        // nativeLibraryDirectories field.
        if (!(classLoader instanceof BaseDexClassLoader)) {
            throw new IllegalArgumentException("classLoader needs to be an instance of BaseDexClassLoader");
        }
        Field pathListField = ThanosReflectUtils.findFieldOf(classLoader, "pathList");
        Object dexPathListObj = pathListField.get(classLoader);
        if (dexPathListObj == null) {
            ThanosLogger.error("thanos-common", "printClassLoaderInfo: dexPathListObj == null");
            throw new RuntimeException("dexPathListObj == null");
        }
        List<String> result = new ArrayList<>();
        // On API 23 and later the field holds a List of File, earlier an array; both are flattened
        // to path strings in stored order, and a null value leaves the list empty.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Field nativeLibDirField = ThanosReflectUtils.findFieldOf(dexPathListObj, "nativeLibraryDirectories");
            List<File> rst = (List<File>) nativeLibDirField.get(dexPathListObj);
            if (rst != null) {
                for (File file : rst) {
                    result.add(file.getPath());
                }
            }
        } else {
            Field nativeLibDirField = ThanosReflectUtils.findFieldOf(dexPathListObj, "nativeLibraryDirectories");
            File[] nativeLibDirs = (File[]) nativeLibDirField.get(dexPathListObj);
            if (nativeLibDirs != null) {
                for (File obj : nativeLibDirs) {
                    result.add(obj.getPath());
                }
            }
        }
        return result;
    }

    private static List<String> cachedSoPaths = null;

    /**
     * Synchronized and cached: the list built by the first call, even if that call caught an
     * exception partway, is returned as the same instance for the rest of the process.
     */
    public static synchronized List<String> getAllSoFullPath() {
        if (cachedSoPaths != null) {
            return cachedSoPaths;
        }
        ClassLoader classLoader = ThanosApplication.class.getClassLoader();
        if (classLoader == null) {
            return Collections.emptyList();
        }
        // Keyed by file name, so a file found in a later directory replaces an earlier one with
        // the same name; for example a libfoo.so in both directories keeps the hot-update path
        // because that directory is collected second.
        Map<String, String> soMap = new HashMap<>();
        String nativeLibraryDir = ThanosApplication.application.getApplicationInfo().nativeLibraryDir;
        if (nativeLibraryDir != null) {
            collectSoFiles(nativeLibraryDir, soMap);
        }
        try {
            List<String> paths = getNativeLibraryPaths(classLoader);
            if (paths.isEmpty()) {
                // With no loader directories, only files from the application's native directory
                // are returned.
                return cachedSoPaths = new ArrayList<>(soMap.values());
            }
            // Only the first loader directory is checked, and hot-update files are added only when
            // it equals the hot-update so directory.
            String hotUpdate = paths.get(0);
            String hotUpdateDir = HotUpdateDirUtils.getSoDir(ThanosApplication.application);
            if (hotUpdate.equals(hotUpdateDir)) {
                collectSoFiles(hotUpdateDir, soMap);
            }
        } catch (Throwable t) {
            ThanosLogger.error("ThanosReflection.getClassLoaderNativeLibraryDirectories failed: " + t.getMessage(), t);
        }
        return cachedSoPaths = new ArrayList<>(soMap.values());
    }

    private static void collectSoFiles(String soSearchPath, Map<String, String> soMap) {
        File soDir = new File(soSearchPath);
        // A missing or non-directory path adds nothing, and a null listing returns early; the scan
        // is not recursive and keeps only names ending in ".so".
        if (soDir.exists() && soDir.isDirectory()) {
            File[] soFiles = soDir.listFiles();
            if (soFiles == null) {
                return;
            }
            for (File soFile : soFiles) {
                String soFullPath = soFile.getPath();
                if (soFullPath.endsWith(".so")) {
                    soMap.put(soFile.getName(), soFullPath);
                }
            }
        }
    }
}
