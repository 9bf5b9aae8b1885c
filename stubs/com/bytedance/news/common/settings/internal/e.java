// Stand-in for the maker's settings library (com.bytedance.news.common.settings): builds the helper classes (default providers, parsers) a settings Impl names.
package com.bytedance.news.common.settings.internal;

public interface e {
    default <T> T a(Class<T> clazz) { return create(clazz); }

    default <T> T create(Class<T> clazz) { return a(clazz); }
}
