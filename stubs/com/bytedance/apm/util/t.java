// Stand-in for the maker's performance monitor (com.bytedance.apm.util): the hosts its records go to; the stand-in sends nowhere, so there are none.
package com.bytedance.apm.util;

import java.util.Collections;
import java.util.List;

public final class t {
    private t() {
    }

    public static List<String> a() {
        return Collections.emptyList();
    }
}
