// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): the older entry point, same registry as ServiceManager2.
package com.bytedance.news.common.service.manager;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class ServiceManager {
    public static <T> T getService(Class<T> clazz) {
        return ServiceManager2.getService(clazz);
    }

    public static <T> T get(Class<T> clazz) {
        return ServiceManager2.getService(clazz);
    }

    public static <T> T get(KClass<T> clazz) {
        return ServiceManager2.getService(JvmClassMappingKt.getJavaClass(clazz));
    }
}
