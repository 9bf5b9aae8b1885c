// Stand-in for the maker's utility library (com.bytedance.common.utility): how a request body is compressed.
package com.bytedance.common.utility;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public enum CompressType {
        NONE,
        GZIP
    }
}
