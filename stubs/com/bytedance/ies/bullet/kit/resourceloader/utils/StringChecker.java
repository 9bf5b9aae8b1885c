// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.kit.resourceloader.utils): tells whether a string has any characters.
package com.bytedance.ies.bullet.kit.resourceloader.utils;

public final class StringChecker {
    public static final StringChecker INSTANCE = new StringChecker();

    private StringChecker() {
    }

    public boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
