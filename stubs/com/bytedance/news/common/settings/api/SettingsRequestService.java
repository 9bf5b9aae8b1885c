// Stand-in for the maker's settings library (com.bytedance.news.common.settings): fetches the settings from the server.
package com.bytedance.news.common.settings.api;

public interface SettingsRequestService {
    SettingsResponse request();
}
