// Stand-in for the maker's experiment library (com.bytedance.experiment): told of each experiment exposure (key and value).
package com.bytedance.experiment;

public interface ErrorListener {
    void onExposure(String key, String value);
}
