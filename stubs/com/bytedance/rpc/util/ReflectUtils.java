// Stand-in for the maker's RPC library (com.bytedance.rpc): reflection helpers.
package com.bytedance.rpc.util;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** Creates the named class through its no-argument constructor; null if that fails. */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
