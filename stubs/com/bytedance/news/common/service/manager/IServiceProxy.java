// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): a factory for one interface's implementation.
package com.bytedance.news.common.service.manager;

import java.util.Map;

public interface IServiceProxy<T> {
    T newInstance();

    /** Puts the served interface's name and its implementation's name into the map. */
    void collectService(Map<String, String> map);
}
