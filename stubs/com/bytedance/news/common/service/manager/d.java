// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): short entry point, same registry as ServiceManager2.
package com.bytedance.news.common.service.manager;

public class d {
    public static <T> T a(Class<T> clazz) {
        return ServiceManager2.getService(clazz);
    }
}
