// Stand-in for the maker's utility library (com.bytedance.common.utility.b): the shared pool that runs background work.
package com.bytedance.common.utility.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService a() {
        return POOL;
    }
}
