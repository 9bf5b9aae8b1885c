// Stand-in for the maker's crash reporter (com.bytedance.crash): plain; it keeps what the app registers and
// sends nothing.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Npth {
    private static final List<ICrashCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final List<AttachUserData> userData = new CopyOnWriteArrayList<>();
    private static final Map<String, String> tags = new ConcurrentHashMap<>();

    private Npth() {
    }

    public static void registerCrashCallback(ICrashCallback callback, CrashType crashType) {
        callbacks.add(callback);
    }

    public static void addAttachLongUserData(AttachUserData data, CrashType crashType) {
        userData.add(data);
    }

    public static void addTag(String key, String value) {
        tags.put(key, value);
    }
}
