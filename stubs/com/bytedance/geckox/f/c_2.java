// Stand-in for the maker's resource update SDK (com.bytedance.geckox.f): the logger a host hands the SDK.
package com.bytedance.geckox.f;

public interface c_2 {
    void a(String tag, Object... msg);

    void b(String tag, String msg, Throwable throwable);

    void a(String tag, String msg);

    void a(String tag, String msg, Throwable throwable);
}
