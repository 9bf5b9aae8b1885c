/*
 * Event carrying an enable flag, which Gson maps to the JSON key "post_id".
 */
package com.bytedance.edu.tutor.im.common.util

import com.google.gson.annotations.SerializedName

data class AutoSpeechChangedEvent(
    @SerializedName(value="post_id")
    val enable: Boolean
) {

}
