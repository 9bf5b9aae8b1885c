// Stand-in for the maker's utility library (com.bytedance.common.utility): string checks.
package com.bytedance.common.utility;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
