// Stand-in for the maker's Cronet build (com.melveren.org.chromium.net.urlconnection): the switch that lets its URL connections take over; with no Cronet kernel here it is only kept.
package com.melveren.org.chromium.net.urlconnection;

public final class f {
    private static volatile boolean enabled;

    private f() {
    }

    public static void a(boolean enable) {
        enabled = enable;
    }
}
