// Stand-in for the maker's IM SDK collection helpers (com.bytedance.im.core.internal.utils.CollectionUtils).
package com.bytedance.im.core.internal.utils;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
