// Stand-in for the maker's experiment library (com.bytedance.e): reads an experiment value from settings.
package com.bytedance.e;

import java.lang.reflect.Type;

public interface m {
    <T> T a(String experimentName, Type type, T defaultValue);
}
