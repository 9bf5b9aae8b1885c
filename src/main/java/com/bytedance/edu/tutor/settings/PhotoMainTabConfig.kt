/*
 * Describes one photo tab read by Gson: its title, numeric type and the integer ids of its
 * sub-tabs.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class PhotoMainTabConfig(
    @SerializedName("title")
    val title: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("sub_tabs")
    val subTabs: List<Int> = arrayListOf()
)
