// Stand-in for the maker's utility library (com.bytedance.common.utility.reflect): finds a method by reflection.
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Method;

public final class b_2 {
    private b_2() {
    }

    /** The named method declared on the class or a superclass, or null when there is none. */
    public static Method a(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        return null;
    }
}
