/*
 * Models the creation-publish route as a Gson-mappable, parcelable data class. Each constructor
 * property is bound to a snake_case JSON key through SerializedName, and Parcelize generates the
 * Parcelable code from the same primary constructor. getPath returns the fixed route the model
 * belongs to. Only the first four properties carry ModelField.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable, so absent JSON keys show up as null. schemaExtraParams alone is a
 * var with a null default, so callers may leave it out of the constructor and assign it
 * afterwards.
 */
@Parcelize
data class CreationPublishModel(
    @ModelField
    @SerializedName("post_width")
    val postWidth: Double?,

    @ModelField
    @SerializedName("post_height")
    val postHeight: Double?,

    @ModelField
    @SerializedName("image_uri")
    val imageUri: String?,

    @ModelField
    @SerializedName("image_url")
    val imageUrl: String?,

    @SerializedName("description_token")
    val descriptionToken: String?,

    @SerializedName("inspiration_token_type")
    val inspirationTokenType: Int?,

    @SerializedName("topic_id")
    val topicId: Long?,

    @SerializedName("topic_title")
    val topicTitle: String?,

    @SerializedName("sub_type")
    val sub_type: Int?,

    @SerializedName("pic_style_id")
    val picStyleId: Long?,

    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,

): RomaModel, Parcelable {
    /**
     * The route is a constant and does not depend on any property value.
     */
    override fun getPath(): String
        = "//creation/publish"

    companion object
}
