// Stand-in for the maker's settings sync SDK (com.bytedance.sync.b): told of each incoming channel event.
package com.bytedance.sync.b;

public interface n {
    void a(com.bytedance.common.wschannel.event.a_2 event);
}
