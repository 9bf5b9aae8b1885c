// Stand-in for the maker's settings library (com.bytedance.news.common.settings): hands out one shared instance of each helper class (default provider, parser).
package com.bytedance.news.common.settings.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    /** The instance of clazz: built once by creator, else by its no-argument constructor. */
    public static <T> T a(Class<T> clazz, e creator) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(clazz);
                if (instance == null) {
                    instance = creator == null ? null : creator.a(clazz);
                    if (instance == null) {
                        try {
                            instance = clazz.getDeclaredConstructor().newInstance();
                        } catch (ReflectiveOperationException ex) {
                            throw new IllegalStateException("cannot create " + clazz.getName(), ex);
                        }
                    }
                    INSTANCES.put(clazz, instance);
                }
            }
        }
        return clazz.cast(instance);
    }

    public static <T> T obtain(Class<T> clazz, e creator) { return a(clazz, creator); }
    public static <T> T create(Class<T> clazz, e creator) { return a(clazz, creator); }
    public static <T> T of(Class<T> clazz, e creator) { return a(clazz, creator); }
    public static <T> T resolve(Class<T> clazz, e creator) { return a(clazz, creator); }
}
