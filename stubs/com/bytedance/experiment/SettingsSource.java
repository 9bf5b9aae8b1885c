// Stand-in for the maker's experiment library (com.bytedance.experiment): a source of experiment values taken from settings.
package com.bytedance.experiment;

import java.lang.reflect.Type;

public interface SettingsSource {
    <T> T getSetting(String key, Type type, T defaultValue);
}
