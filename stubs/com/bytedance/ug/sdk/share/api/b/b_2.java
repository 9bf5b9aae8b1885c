// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): runs the SDK's background work.
package com.bytedance.ug.sdk.share.api.b;

public interface b_2 {
    /** Runs the task on a pool. */
    void a(Runnable runnable);

    /** Runs the task on one thread, in order. */
    void b(Runnable runnable);
}
