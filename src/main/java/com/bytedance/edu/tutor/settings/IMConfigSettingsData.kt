/*
 * Switches and the stop_game_time value (default 15), mapped from JSON by their serialized names;
 * since every field has a default, Kotlin provides a no-arg constructor and any absent key keeps
 * the value listed here.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class IMConfigSettingsData(
    @SerializedName("stop_game_time")
    val stopGameTime: Int = 15,
    @SerializedName("enable_init_cache")
    val enableInitCache: Boolean = false,
    @SerializedName("enable_msg_parse_boost")
    val enableMsgParseBoost: Boolean = true,
    @SerializedName("enable_qa_card_preload")
    val enableQACardPreload: Boolean = false,
    @SerializedName("enable_ignore_msg_repair")
    val enableIgnoreMsgRepair: Boolean = true,
    @SerializedName("open_cache_tts")
    val openCacheTts: Boolean = false
)
