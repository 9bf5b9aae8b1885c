/*
 * Identifies a writing-guidance request; the writing record ID must be passed to the constructor,
 * while the entry and synced essay IDs default to null.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WritingGuidanceParams(
    /**
     * 写作记录ID
     */
    @SerializedName("writing_record_id")
    var writingRecordId: String,
    /**
     * 写作引导入口ID
     */
    @SerializedName("entry_id")
    var entryId: Long? = null,
    /**
     * 同步的作文ID
     */
    @SerializedName("sync_essay_id")
    var syncEssayId: String? = null
) : Serializable
