// Stand-in for the maker's RPC library (com.bytedance.rpc): marks a model class the RPC layer serializes.
package com.bytedance.rpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface d {
}
