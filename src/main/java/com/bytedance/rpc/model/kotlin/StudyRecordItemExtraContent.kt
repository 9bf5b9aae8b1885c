/*
 * Pairs two optional nested objects that Gson fills from JSON; either stays null when its key is
 * absent.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StudyRecordItemExtraContent(
    @SerializedName(value = "correct_info")
    var correctInfo: CorrectInfo? = null,

    @SerializedName(value = "wrong_book_v2_candidate_info")
    var wrongBookV2CandidateInfo: WrongBookV2CandidateInfo? = null
) : Serializable
