/*
 * Hands out one ViewCreator.Factory per layout resource id, built by ViewFactory on first request
 * and kept in a shared static map. A lock-free read comes first. On a miss, a re-check under the
 * map's lock ensures concurrent callers build a given factory only once.
 */
package com.bytedance.otis.ultimate.inflater.internal.factory;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LayoutFactoryCache {

    /**
     * Holds only non-null factories, so an unknown id repeats the locked lookup on every call.
     */
    private static final Map<Integer, ViewCreator.Factory> factoryCache;

    static {
        MethodCollector.i(25627);
        factoryCache = new ConcurrentHashMap<>();
        MethodCollector.o(25627);
    }

    static ViewCreator.Factory getViewFactory(int layoutResId) {
        MethodCollector.i(25625);
        ViewCreator.Factory cached = factoryCache.get(layoutResId);
        if (cached != null) {
            MethodCollector.o(25625);
            return cached;
        }

        try {
            synchronized (factoryCache) {
                cached = factoryCache.get(layoutResId);
                if (cached != null) {
                    return cached;
                }

                ViewCreator.Factory factory = createFactory(layoutResId);
                if (factory != null) {
                    factoryCache.put(layoutResId, factory);
                }
                return factory;
            }
        } finally {
            // Also closes the trace marker for the early return inside the lock, so each entry
            // marker gets its exit.
            MethodCollector.o(25625);
        }
    }

    private static ViewCreator.Factory createFactory(int layoutResId) {
        MethodCollector.i(25626);
        ViewCreator.Factory factory = ViewFactory.newViewFactory(layoutResId);
        MethodCollector.o(25626);
        return factory;
    }

}
