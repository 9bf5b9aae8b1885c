// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the part of the settings configuration read late.
package com.bytedance.news.common.settings;

public class SettingsLazyConfig {
    public final String updateVersionCode;

    private SettingsLazyConfig(Builder builder) {
        updateVersionCode = builder.updateVersionCode;
    }

    public static class Builder {
        private String updateVersionCode;

        public Builder updateVersionCode(String code) {
            updateVersionCode = code;
            return this;
        }

        public SettingsLazyConfig build() { return new SettingsLazyConfig(this); }
    }
}
