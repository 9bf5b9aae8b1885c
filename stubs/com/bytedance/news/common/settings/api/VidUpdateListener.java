// Stand-in for the maker's settings library (com.bytedance.news.common.settings): told the experiment id (vid) the settings server assigned.
package com.bytedance.news.common.settings.api;

public interface VidUpdateListener {
    void onVidUpdate(String vid);
}
