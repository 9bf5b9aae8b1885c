// Stand-in for the maker's performance monitor (com.bytedance.apm.trace): a page's load trace, plain (records nothing).
package com.bytedance.apm.trace;

public class c_2 {
    private final String pageName;
    private final int type;

    /** A trace of the named page of the given type (2 for a fragment). */
    public c_2(String pageName, int type) {
        this.pageName = pageName;
        this.type = type;
    }

    /** Starts the trace. */
    public void a() {
    }

    /** Ends the trace with the page's status and its view count (-1 unknown). */
    public void a(int status, int viewCount) {
    }

    /** Marks the page shown without a view. */
    public void b() {
    }
}
