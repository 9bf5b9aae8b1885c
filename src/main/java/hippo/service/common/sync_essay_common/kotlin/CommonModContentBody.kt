/*
 * Describes one content module for Gson mapping: a required type, name and icon, plus optional
 * plain body text and an optional nested model-essay body, both defaulting to null.
 */
package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommonModContentBody(
    @SerializedName("mod_type")
    var modType: ModType,
    @SerializedName("mod_name") //模块名
    var modName: String,
    @SerializedName("icon") //模块对应的icon名
    var icon: String,
    @SerializedName("common_body") //模块正文内容
    var commonBody: String? = null,
    @SerializedName("model_essay_body") //范文模块
    var modelEssayBody: ModelEssayBody? = null
) : Serializable
