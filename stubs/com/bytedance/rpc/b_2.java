// Stand-in for the maker's RPC library (com.bytedance.rpc): an invoke handler that wraps the call; the chain a_2 carries the call out.
package com.bytedance.rpc;

public interface b_2 {
    Object a(a_2 chain, l invocation);

    interface a_2 {
        Object a(l invocation);
    }
}
