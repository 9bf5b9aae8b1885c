/*
 * Gson-mapped pair of optional flags read from scc_switch and is_has_click_button, where null
 * means the field was absent.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorSccConfig(
    @SerializedName("scc_switch")
    @JvmField val sccSwitch: Boolean? = null,

    @SerializedName("is_has_click_button")
    @JvmField val isHasClickButton: Boolean? = null
)
