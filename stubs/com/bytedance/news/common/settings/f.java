// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the short entry point for reading a settings interface.
package com.bytedance.news.common.settings;

public class f {
    public static <T> T a(Class<T> clazz) { return SettingsManager.obtain(clazz); }
}
