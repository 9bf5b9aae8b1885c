/*
 * Decides once per process whether the device supports live photos. The static initializer reads a
 * numeric support flag and the upper-cased model property, and deviceSupportLivePhoto combines
 * them, letting the flag override a fixed list of model strings.
 */
package com.vivo.external_livephoto;

import com.vivo.external_livephoto.utils.SystemProps;

import java.util.HashSet;
import java.util.Set;

class DeviceSupport {

    /**
     * Lookup is an exact string match, so entries must be upper case to match PRODUCT, which is
     * upper-cased before any lookup.
     */
    private static final Set<String> SUPPORT_SET = new HashSet<>();
    private static final int SUPPORT;
    private static final String PRODUCT;

    static {
        // Read once at class load; a missing or non-numeric property gives 0, which defers to the
        // model list.
        SUPPORT = SystemProps.getIntProperty("ro.vivo.camera.livephoto.support", 0);
        PRODUCT = SystemProps.getProperty("ro.product.model.bbk", "").toUpperCase();

        SUPPORT_SET.add("PD2203");
        SUPPORT_SET.add("PD2190");
        SUPPORT_SET.add("PD2207");
        SUPPORT_SET.add("PD2244");
        SUPPORT_SET.add("PD2239");
        SUPPORT_SET.add("PD2245");
        SUPPORT_SET.add("PD2282");
        SUPPORT_SET.add("PD2283");
        SUPPORT_SET.add("PD2285");
        SUPPORT_SET.add("PD2284");
        SUPPORT_SET.add("PD2323");
        SUPPORT_SET.add("PD2334");
        SUPPORT_SET.add("PD2344");
        SUPPORT_SET.add("PD2241");
        SUPPORT_SET.add("PD2242");
        SUPPORT_SET.add("PD2227");
        SUPPORT_SET.add("PD2309");
        SUPPORT_SET.add("PD2324");
        SUPPORT_SET.add("PD2324HA");
        SUPPORT_SET.add("PD2359");
        SUPPORT_SET.add("PD2366");

        SUPPORT_SET.add("PD2303");
        SUPPORT_SET.add("PD2337");

        SUPPORT_SET.add("PD2307");
        SUPPORT_SET.add("PD2329");

        SUPPORT_SET.add("PD2362");
        SUPPORT_SET.add("PD2364");

        SUPPORT_SET.add("PD2406");
        SUPPORT_SET.add("PD2405");
        SUPPORT_SET.add("PD2415");
        SUPPORT_SET.add("PD2419");

        SUPPORT_SET.add("PD2266");

        SUPPORT_SET.add("PD2338");
        SUPPORT_SET.add("PD2339");
        SUPPORT_SET.add("PD2339FA");

        SUPPORT_SET.add("PD2403");
    }

    /**
     * Example: with the flag at 0 and model property pd2203, PRODUCT becomes PD2203 and the method
     * returns true. With the flag at 2, the same model returns false.
     */
    public static boolean deviceSupportLivePhoto() {
        long t = System.currentTimeMillis();
        // 1 forces support on, 2 forces it off, anything else falls back to the model list
        if (SUPPORT == 1) {
            return true;
        } else if (SUPPORT == 2) {
            return false;
        } else {
            return SUPPORT_SET.contains(PRODUCT);
        }
    }
}
