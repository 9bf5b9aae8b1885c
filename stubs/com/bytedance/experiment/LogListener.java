// Stand-in for the maker's experiment library (com.bytedance.experiment): fetches the experiment values from a URL (returns the body).
package com.bytedance.experiment;

public interface LogListener {
    String fetch(String url);
}
