/*
 * Gson-mapped pad settings: enable defaults to true, the page list to empty and the is_pad_device
 * value to false.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class PadConfig(
    @SerializedName("enable")
    val enable: Boolean = true,
    @SerializedName("block_page_list")
    val blockPageList: List<String> = emptyList(),
    @SerializedName("is_pad_device")
    val isPadSettingsValue: Boolean = false
)
