/*
 * Replaceable static provider. getInstance returns the installed instance or, if none is set, a
 * new default object on each call, whose methods return -1, an empty string and false.
 */
package com.bytedance.im.core.provider;

public class InfoProvider {

    private static InfoProvider instance;

    public static void setInstance(InfoProvider provider) {
        instance = provider;
    }

    public static InfoProvider getInstance() {
        if (instance != null) {
            return instance;
        }
        return new InfoProvider();
    }

    public long getBaseIndex() {
        return -1;
    }

    public String getSessionTag() {
        return "";
    }


    public boolean isDebug() {
        return false;
    }

}
