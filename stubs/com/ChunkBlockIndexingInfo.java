// Stand-in for the helper imported under the short name com.ChunkBlockIndexingInfo (package com): logError hands on to android.util.Log.
package com;

import android.util.Log;

public final class ChunkBlockIndexingInfo {
    private ChunkBlockIndexingInfo() {
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
