/*
 * Reads Android system properties by reflection on android.os.SystemProperties, with typed
 * wrappers that return the given default when lookup or parsing fails.
 */
package com.vivo.external_livephoto.utils;

import java.lang.reflect.Method;

public final class SystemProps {

    /**
     * Set on first successful lookup and reused after that; concurrent first calls may each do the
     * lookup, which only repeats work.
     */
    private static Method getMethodCache;

    public static String getProperty(String property, String def) {
        try {
            if (getMethodCache == null) {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                getMethodCache = systemProperties.getMethod("get", String.class, String.class);
            }

            return (String) getMethodCache.invoke(null, property, def);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The default is passed in as a string, so an unset property parses back to def; a non-numeric
     * value such as "yes" also returns def.
     */
    public static int getIntProperty(String property, int def) {
        String value = getProperty(property, Integer.toString(def));
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBooleanProperty(String property, boolean def) {
        // Any value other than "true", ignoring case, gives false rather than def.
        String value = getProperty(property, Boolean.toString(def));
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return def;
        }
    }
}
