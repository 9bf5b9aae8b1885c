// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.model): the page's parameters for choosing media, as the host's media depend reads them.
package com.bytedance.sdk.xbridge.cn.runtime.model;

public class CallParams {
    /** How many files may be chosen. */
    public int c = 1;
    /** Whether several may be chosen; null when the page didn't say. */
    public Boolean d;
    /** Whether one image only is asked for. */
    public boolean o;
    /** Whether the camera is offered; null when the page didn't say. */
    public Boolean e;
    /** Limits on the chosen files; null when none. */
    public Limits j;

    /** Limits on the chosen files. */
    public static class Limits {
        /** The largest file size, null when unlimited. */
        public Integer c;
    }
}
