// Stand-in for the maker's utility library (com.bytedance.common.utility.reflect): sets a field by name through reflection.
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;

public final class Reflect {
    private final Class<?> type;

    private Reflect(Class<?> type) {
        this.type = type;
    }

    public static Reflect on(Class<?> type) {
        return new Reflect(type);
    }

    /** Sets the named static field of the class; a missing or unwritable field throws. */
    public Reflect set(String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
        return this;
    }
}
