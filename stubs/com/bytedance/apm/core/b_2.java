// Stand-in for the maker's performance monitor (com.bytedance.apm.core): the provider of the params each record carries: common params, session and user id.
package com.bytedance.apm.core;

import java.util.Map;

public interface b_2 {
    Map<String, String> a();

    String b();

    long c();
}
