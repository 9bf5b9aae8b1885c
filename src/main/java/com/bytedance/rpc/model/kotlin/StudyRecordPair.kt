/*
 * Names a record by id plus type, both required, unlike the nullable copies in StudyRecordItem.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StudyRecordPair(
    @SerializedName(value = "record_id")
    var recordId: Long,

    @SerializedName(value = "record_type")
    var recordType: StudyRecordTypeV2
) : Serializable
