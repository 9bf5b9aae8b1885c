// Stand-in for the maker's RPC library (com.bytedance.rpc): flag on an RPC method that its request goes out as one serialized body.
package com.bytedance.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface h {
    boolean a();
}
