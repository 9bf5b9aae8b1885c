/*
 * Parcelable, Gson-mappable model for the oral-conversation route, carrying a bot id, a
 * conversation id and an optional extra-parameter map; getPath returns that route as a constant.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Of the three properties, only botId carries ModelField.
 */
@Parcelize
data class EnglishTutorSchemeModel(
    @SerializedName("bot_id")
    @ModelField
    val botId: String?,

    @SerializedName("conversation_id")
    val conversationId: String?,

    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,


): RomaModel, Parcelable {

    override fun getPath(): String
        = "//english_tutor/oral_conversation"

    companion object
}
