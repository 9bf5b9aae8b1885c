package com.bytedance.edu.common.roma.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a route model's field that is carried in the route's parameters. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelField {
}
