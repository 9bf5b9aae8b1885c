/*
 * Gson-mapped VLM guide configuration: camera guide image urls, example CasePic pairs, user input
 * text, an outOfDateTime value and an isDefault flag, each taking its default when its key is
 * absent.
 */
package com.ixlaren.photo.process

import com.google.gson.annotations.SerializedName
import hippo.api.turing.writing_v2.kotlin.CasePic

data class VlmConfig(
    @SerializedName("cameraGuideUrlList")
    var cameraGuideUrlList: List<String> = ArrayList(),
    @SerializedName("caseUrlList")
    var caseUrlList: List<CasePic> = ArrayList(),
    @SerializedName("userInput")
    var userInput: String = "",
    @SerializedName("outOfDateTime")
    var outOfDateTime: Long = 0,
    @SerializedName("isDefault")
    var isDefault: Boolean = false
)
