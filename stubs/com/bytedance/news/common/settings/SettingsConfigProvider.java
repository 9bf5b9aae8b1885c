// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the app's settings configuration, found through the service registry.
package com.bytedance.news.common.settings;

public interface SettingsConfigProvider {
    SettingsConfig getConfig();

    SettingsLazyConfig getLazyConfig();
}
