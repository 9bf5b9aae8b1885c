/*
 * Holds crash-report settings: a custom string map, a crash filter that starts null, and two lists
 * of attached user data per CrashType. Each map starts empty.
 */
package com.ralnevan.lite;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReporterConfig {

    public Map<String, String> customData;

    private Map<CrashType, List<AttachUserData>> attachUserData;
    private Map<CrashType, List<AttachUserData>> attachUserDataSecond;

    public ICrashFilter crashFilter;

    public CrashReporterConfig() {
        MethodCollector.i(31996);
        attachUserData = new HashMap<>();
        attachUserDataSecond = new HashMap<>();
        customData = new HashMap<>();

        crashFilter = null;
        MethodCollector.o(31996);
    }

    /**
     * Returns null when no list exists for the type, since HashMap.get returns null for an absent
     * key.
     */
    public List<AttachUserData> getAttachUserData(CrashType type) {
        MethodCollector.i(32111);
        List<AttachUserData> list = attachUserData.get(type);
        MethodCollector.o(32111);
        return list;
    }

    /**
     * Reads the second map in the same way and returns null for an unregistered type.
     */
    public List<AttachUserData> getAttachUserDataSecond(CrashType type) {
        MethodCollector.i(32129);
        List<AttachUserData> list = attachUserDataSecond.get(type);
        MethodCollector.o(32129);
        return list;
    }
}
