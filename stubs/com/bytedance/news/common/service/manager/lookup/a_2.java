// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): lookup by Kotlin class, same registry as ServiceManager2.
package com.bytedance.news.common.service.manager.lookup;

import com.bytedance.news.common.service.manager.ServiceManager2;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class a_2 {
    public static <T> T a(KClass<T> clazz) {
        return ServiceManager2.getService(JvmClassMappingKt.getJavaClass(clazz));
    }
}
