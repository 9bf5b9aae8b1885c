/*
 * Requests deletion by a required list of StudyRecordPair items instead of one type plus ids.
 */
package hippo.api.turing.study_record.kotlin

import com.bytedance.rpc.model.kotlin.StudyRecordPair
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteStudyRecordV2Request(
    @SerializedName("pairs")
    var pairs: List<StudyRecordPair>
) : Serializable
