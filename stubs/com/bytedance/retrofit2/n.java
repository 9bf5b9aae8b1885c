// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: a call that collects its own metrics when asked.
package com.bytedance.retrofit2;

public interface n {
    void doCollect();
}
