/*
 * Groups optional ids, codes and a flag under snake_case JSON keys for Gson.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to null; the three ids are Long, while department,
 * subject and type are Int.
 */
data class GuideQaParams( 
    @SerializedName("search_id") var searchId: Long? = null, 
    @SerializedName("res_id") var resId: Long? = null, 
    @SerializedName("item_id") var itemId: Long? = null, 
    @SerializedName("department") var department: Int? = null, 
    @SerializedName("subject") var subject: Int? = null, 
    @SerializedName("is_planned") var isPlanned: Boolean? = null, 
    @SerializedName("type") var type: Int? = null 
) : Serializable
