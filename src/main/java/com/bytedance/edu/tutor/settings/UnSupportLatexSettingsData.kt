/*
 * Data holder whose list is bound by Gson to the JSON field nonsupport_latex, and it defaults to
 * an empty list.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class UnSupportLatexSettingsData(
    @SerializedName("nonsupport_latex")
    val unSupportLatexCommandList: List<String> = listOf()
)
