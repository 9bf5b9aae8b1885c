// Stand-in for the maker's RPC library (com.bytedance.rpc): an invoke interceptor: returns a handler for a call it takes over, else null.
package com.bytedance.rpc.a;

import com.bytedance.rpc.b_2;
import com.bytedance.rpc.l;

public interface c_2 {
    b_2 invoke(Class cls, l invocation);
}
