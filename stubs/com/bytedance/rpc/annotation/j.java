// Stand-in for the maker's RPC library (com.bytedance.rpc): how an RPC method's request and response are serialized.
package com.bytedance.rpc.annotation;

import com.bytedance.rpc.serialize.SerializeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j {
    SerializeType a();
}
