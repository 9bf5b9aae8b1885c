// Stand-in for the maker's settings library (com.bytedance.news.common.settings): told each settings update.
package com.bytedance.news.common.settings.api;

public interface SettingsUpdateListener {
    void onSettingsUpdate(e settingsUpdate);
}
