// Stand-in for the VE camera SDK (package com.ss.android.vesdk): the SDK's config store, keeping the int values set on it (b() is its instance, a(key, value) sets).
package com.ss.android.vesdk;

import java.util.HashMap;
import java.util.Map;

public class VEConfigCenter {
    private static final VEConfigCenter INSTANCE = new VEConfigCenter();

    private final Map<String, Integer> values = new HashMap<>();

    public static VEConfigCenter b() {
        return INSTANCE;
    }

    public static VEConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void a(String key, int value) {
        values.put(key, value);
    }

    public synchronized int getInt(String key, int defaultValue) {
        Integer value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
