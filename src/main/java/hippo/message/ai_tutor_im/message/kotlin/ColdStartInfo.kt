/*
 * Carries one cold-start record read by Gson: its ids, a group type and the options offered with
 * it.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only pushId and isFirstTrigger default to null; the other four properties must be given when
 * built in Kotlin.
 */
data class ColdStartInfo(
    @SerializedName("record_id") var recordId: Long,
    @SerializedName("cold_start_id") var coldStartId: Long,
    @SerializedName("group_type") var groupType: Int,
    @SerializedName("opts") var opts: List<ColdStartOpt>,
    @SerializedName("push_id") var pushId: Long? = null,
    @SerializedName("is_first_trigger") var isFirstTrigger: Boolean? = null
) : Serializable
