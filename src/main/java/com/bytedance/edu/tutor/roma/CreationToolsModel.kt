/*
 * Parcelable, Gson-mappable model for the creation-tools route whose only data is an optional,
 * reassignable map stored under the schema_extra_params key.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreationToolsModel(
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,

): RomaModel, Parcelable {
    override fun getPath(): String
        = "//creation/tools"

    companion object
}
