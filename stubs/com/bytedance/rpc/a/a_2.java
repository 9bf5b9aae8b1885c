// Stand-in for the maker's RPC library (com.bytedance.rpc): the callback of an asynchronous raw call.
package com.bytedance.rpc.a;

import com.bytedance.rpc.f;

public interface a_2 {
    void a(f error);

    void a(Object result);
}
