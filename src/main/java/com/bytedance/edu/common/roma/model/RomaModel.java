package com.bytedance.edu.common.roma.model;

/**
 * A page's scheme model: its route path, and its fields (by their serialized names) as the route's query.
 */
public interface RomaModel {
    String getPath();
}
