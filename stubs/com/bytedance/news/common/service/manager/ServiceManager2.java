// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): hands out the implementation registered for an interface.
package com.bytedance.news.common.service.manager;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An interface's implementation is found in one of two places, in this order:
 * the first-commit proxy class named {@code <interface>__ServiceProxy} beside the interface, whose
 * newInstance builds the implementation; or a {@code META-INF/services/<interface>} file naming the
 * implementation class, read with {@link ServiceLoader}. Each interface's implementation is built
 * once and then shared. An interface with neither gives null.
 */
public class ServiceManager2 {
    private static final String TAG = "ServiceManager";
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object service = SERVICES.get(clazz);
        if (service == null) {
            synchronized (SERVICES) {
                service = SERVICES.get(clazz);
                if (service == null) {
                    service = create(clazz);
                    if (service != null) {
                        SERVICES.put(clazz, service);
                    }
                }
            }
        }
        return clazz.cast(service);
    }

    public static <T> T get(Class<T> clazz) {
        return getService(clazz);
    }

    /** Registers an implementation by hand; it replaces any found before. */
    public static <T> void registerService(Class<T> clazz, T impl) {
        SERVICES.put(clazz, impl);
    }

    private static Object create(Class<?> clazz) {
        ClassLoader loader = clazz.getClassLoader() != null ? clazz.getClassLoader() : ServiceManager2.class.getClassLoader();
        try {
            Class<?> proxyClass = Class.forName(clazz.getName() + "__ServiceProxy", true, loader);
            Object proxy = proxyClass.getDeclaredConstructor().newInstance();
            if (proxy instanceof IServiceProxy) {
                Object service = ((IServiceProxy<?>) proxy).newInstance();
                if (clazz.isInstance(service)) {
                    return service;
                }
            }
        } catch (ClassNotFoundException ignored) {
            // No proxy for this interface; the service files are tried next.
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "proxy of " + clazz.getName() + " failed", e);
        }
        try {
            Iterator<?> it = ServiceLoader.load(clazz, loader).iterator();
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Throwable e) {
            Log.e(TAG, "service file of " + clazz.getName() + " failed", e);
        }
        Log.w(TAG, "no implementation registered for " + clazz.getName());
        return null;
    }
}
