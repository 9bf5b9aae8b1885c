// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): hands out the implementation registered for an interface.
package com.bytedance.news.common.service.manager;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An interface's implementation is found in one of two places, in this order:
 * the first-commit proxy class named {@code <interface>__ServiceProxy} beside the interface, whose
 * newInstance builds the implementation; or a {@code META-INF/services/<interface>} file naming the
 * implementation class, built by its static getService() or its public no-arg constructor. Each
 * interface's implementation is built once and then shared. An interface with neither gives null.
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

    /** The first class name in META-INF/services/<interface>, or null when there is no such file. */
    private static String readServiceFile(Class<?> clazz, ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("META-INF/services/" + clazz.getName())) {
            if (in == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String name = line.replaceAll("#.*", "").trim();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "service file of " + clazz.getName() + " unreadable", e);
        }
        return null;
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
        String implName = readServiceFile(clazz, loader);
        if (implName != null) {
            try {
                Class<?> implClass = Class.forName(implName, true, loader);
                Object service;
                try {
                    // An implementation with a private constructor hands itself out through a
                    // static getService().
                    service = implClass.getMethod("getService").invoke(null);
                } catch (NoSuchMethodException | NullPointerException e) {
                    service = implClass.getConstructor().newInstance();
                }
                if (clazz.isInstance(service)) {
                    return service;
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.e(TAG, "implementation " + implName + " of " + clazz.getName() + " failed", e);
            }
        }
        Log.w(TAG, "no implementation registered for " + clazz.getName());
        return null;
    }
}
