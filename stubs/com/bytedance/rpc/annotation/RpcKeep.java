// Stand-in for the maker's RPC library (com.bytedance.rpc): marks a type the RPC layer serializes, so it is kept as it is.
package com.bytedance.rpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RpcKeep {
}
