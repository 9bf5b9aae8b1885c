// Stand-in for the maker's start-up task library (com.bytedance.lego.init): the start-up periods, in the order they pass.
package com.bytedance.lego.init.model;

public enum InitPeriod {
    NONE,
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
    MAIN_SUPER2ONRESUMEEND
}
