/*
 * Maps three ids onto snake_case JSON keys for Gson.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * writingRecordId has no default, so Kotlin callers must always supply it.
 */
data class WritingGuidanceParams(
    @SerializedName("writing_record_id")
    var writingRecordId: String,

    @SerializedName("entry_id")
    var entryId: Long? = null,

    // 作文 id
    @SerializedName("sync_essay_id")
    var syncEssayId: String? = null,


    ) : Serializable
