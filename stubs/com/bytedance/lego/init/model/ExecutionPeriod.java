// Stand-in for the maker's start-up task library (com.bytedance.lego.init): the period a periodic task runs in, named as the InitPeriod it matches.
package com.bytedance.lego.init.model;

public enum ExecutionPeriod {
    APP_ATTACHBASE2SUPER,
    APP_SUPER2ATTACHBASEEND,
    APP_ONCREATE2SUPER,
    APP_SUPER2ONCREATEEND,
    SPLASH_ONCREATE2SUPER,
    SPLASH_SUPER2ONCREATEEND,
    SPLASH_ONRESUME2SUPER,
    SPLASH_SUPER2ONRESUMEEND,
    MAIN_ONCREATE2SUPER,
    MAIN_SUPER2ONCREATEEND,
    MAIN_ONRESUME2SUPER,
    MAIN_SUPER2ONRESUMEEND;

    /** The period of that name, or null for an unknown name. */
    public static ExecutionPeriod from(String name) {
        for (ExecutionPeriod period : values()) {
            if (period.name().equals(name)) {
                return period;
            }
        }
        return null;
    }
}
