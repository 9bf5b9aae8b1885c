// Stand-in for the maker's experiment library (com.bytedance.experiment): fallback values by key.
package com.bytedance.experiment;

public interface FallbackProvider {
    Object fallback(String key);
}
