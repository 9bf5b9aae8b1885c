// Stand-in for the maker's experiment library (com.bytedance.e): parses stored JSON text into a type.
package com.bytedance.e;

import java.lang.reflect.Type;

public interface l {
    <T> T a(String input, Type type);
}
