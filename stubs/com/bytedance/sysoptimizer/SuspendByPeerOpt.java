// Stand-in for the maker's system crash optimizer (com.bytedance.sysoptimizer): the fix for threads that time out while suspended by a peer is a hook into the runtime, which no stand-in can make, so start() changes nothing.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class SuspendByPeerOpt {
    public static void start(Context context, boolean debug) {
    }
}
