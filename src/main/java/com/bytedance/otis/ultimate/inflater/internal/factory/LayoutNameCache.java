/*
 * Resolves a layout resource id to its layout name through LayoutNameTable and remembers each
 * found name in two static concurrent maps, one for each direction. Reads try idToNameMap without
 * locking, then re-check under its lock before loading, so a name is loaded and stored once per id
 * even with concurrent callers.
 */
package com.bytedance.otis.ultimate.inflater.internal.factory;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LayoutNameCache {

    private static final Map<String, Integer> nameToIdMap;
    private static final Map<Integer, String> idToNameMap;

    static {
        MethodCollector.i(25788);
        nameToIdMap = new ConcurrentHashMap<>();
        idToNameMap = new ConcurrentHashMap<>();
        MethodCollector.o(25788);
    }

    static String getLayoutName(int layoutResId) {
        MethodCollector.i(25624);
        String cachedName = idToNameMap.get(layoutResId);
        if (cachedName != null) {
            MethodCollector.o(25624);
            return cachedName;
        }

        try {
            synchronized (idToNameMap) {
                cachedName = idToNameMap.get(layoutResId);
                if (cachedName != null) {
                    return cachedName;
                }

                String layoutName = loadLayoutName(layoutResId);
                if (layoutName != null) {
                    idToNameMap.put(layoutResId, layoutName);
                    // Both maps are filled together under one lock. A null name is stored in
                    // neither, so an unknown id is looked up again on each call.
                    nameToIdMap.put(layoutName, layoutResId);
                }
                return layoutName;
            }
        } finally {
            MethodCollector.o(25624);
        }
    }

    private static String loadLayoutName(int layoutResId) {
        MethodCollector.i(25659);
        String layoutName = LayoutNameTable.lookupLayoutName(layoutResId);
        MethodCollector.o(25659);
        return layoutName;
    }
}
