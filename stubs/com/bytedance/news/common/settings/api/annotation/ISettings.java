// Stand-in for the maker's settings library (com.bytedance.news.common.settings): a settings interface; its $$Impl class reads the values and takes each update.
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.e;

public interface ISettings {
    void updateSettings(e settingsUpdate);
}
