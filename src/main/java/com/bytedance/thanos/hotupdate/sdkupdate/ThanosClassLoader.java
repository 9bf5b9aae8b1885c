/*
 * Loads the SDK from a hot-update dex path, with the boot loader as parent, so SDK classes come
 * from that dex and not from the host APK. Five entry classes are instead sent by reflection to
 * the loader that defined ThanosClassLoader. Both loaders therefore share one copy of each,
 * including the proxy's static state.
 */
package com.bytedance.thanos.hotupdate.sdkupdate;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hotupdate.util.ThanosHotUpdatePackageManagerUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 从热更包中加载 SDK 的 ClassLoader, 少数入口类仍交给默认的 PathClassLoader 加载
 */
public class ThanosClassLoader extends BaseDexClassLoader {
    private final static Method LOAD_CLASS_METHOD;
    /**
     * The loader that defined this class; entry classes are sent here.
     */
    public final static ClassLoader DEFAULT_PATH_CLASSLOADER = ThanosClassLoader.class.getClassLoader();

    static {
        try {
            // loadClass(String, boolean) is protected, so it is called reflectively on the other
            // loader.
            LOAD_CLASS_METHOD = ClassLoader.class.getDeclaredMethod(
                    "loadClass", String.class, boolean.class);
            LOAD_CLASS_METHOD.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("cannot find loadClass method in ClassLoader.class");
        }
    }

    public ThanosClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath) {
        // The parent is the system loader's parent, so host app classes are never found through
        // delegation.
        super(dexPath,
                optimizedDirectory == null ? null : new File(optimizedDirectory),
                librarySearchPath,
                ClassLoader.getSystemClassLoader().getParent());
    }

    /**
     * 入口相关的类由默认 PathClassLoader 加载, 其余类走自身的 dex
     */
    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // Matching is by exact name; every other class, including ThanosApplicationInjector, comes
        // from this loader's own dex.
        if (DEFAULT_PATH_CLASSLOADER != null && (
                ThanosApplication.class.getName().equals(className)
                        || ThanosApplicationInjectorProxy.class.getName().equals(className)
                        || ThanosClassLoader.class.getName().equals(className)
                        || ThanosHotUpdatePackageManagerUtils.class.getName().equals(className)
                        || SdkUpdateResult.class.getName().equals(className))) {
            try {
                return (Class<?>) LOAD_CLASS_METHOD.invoke(DEFAULT_PATH_CLASSLOADER, className, resolve);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        return super.loadClass(className, resolve);
    }
}
