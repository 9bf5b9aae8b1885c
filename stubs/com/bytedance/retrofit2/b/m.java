// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: marks the parameter that holds the call's headers as a name-to-value map.
package com.bytedance.retrofit2.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface m {
}
