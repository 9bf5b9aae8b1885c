// Stand-in for the maker's pre-install attribution SDK (com.bytedance.ug.sdk.pangolin): no pre-install
// partner data on this device, so it names no channel.
package com.bytedance.ug.sdk.pangolin;

import android.content.Context;

public final class PangolinSDK {
    private PangolinSDK() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
