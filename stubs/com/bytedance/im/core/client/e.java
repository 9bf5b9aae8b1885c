// Stand-in for the maker's IM SDK client (com.bytedance.im.core.client): told when the IM client logs in (a) and out (b).
package com.bytedance.im.core.client;

public interface e {
    void a();

    void b();
}
