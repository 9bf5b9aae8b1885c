// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink): the set-up given to ZlinkApi.init, as its helpers
// read it. No praise host is configured here, so callers use their own default address.
package com.bytedance.ug.sdk.deeplink;

public class DeepLinkConfig {
    static volatile ZlinkDependAbility ability;

    /** The app's depend, or null before init. */
    public static IZlinkDepend depend() {
        ZlinkDependAbility current = ability;
        return current == null ? null : current.zlinkDepend;
    }

    /** The service the app registered for the type, or null. */
    public static <T> T service(Class<T> type) {
        ZlinkDependAbility current = ability;
        return current == null ? null : type.cast(current.services.get(type));
    }

    public static String praiseHost() {
        return null;
    }
}
