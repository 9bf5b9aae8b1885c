// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.model): the files a media choice gives the page.
package com.bytedance.sdk.xbridge.cn.runtime.model;

import java.util.List;

public class f {
    /** The chosen files. */
    public List<a> a;

    /** One chosen file: where it is, its size, its media type and, when sent inline, its data. */
    public static class a {
        public final String path;
        public final long size;
        public final String mediaType;
        public final String binaryData;

        public a(String path, long size, String mediaType, String binaryData) {
            this.path = path;
            this.size = size;
            this.mediaType = mediaType;
            this.binaryData = binaryData;
        }
    }
}
