/*
 * Response for one marked resource's detail, where only status_info is required when constructing
 * it in Kotlin.
 */
package hippo.api.turing.writing_v2.kotlin

import com.bytedance.rpc.model.kotlin.Material
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The other four fields default to null, so callers must null-check tabType, style, tabBody and
 * materialBody before using them.
 */
data class GetMarkedResourceDetailResponse(
        @SerializedName("tab_type")
        var tabType: String? = null,
        @SerializedName("style")
        var style: String? = null,
        @SerializedName("tab_body")
        var tabBody: WritingTabBody? = null,
        @SerializedName("material_body")
        var materialBody: Material? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo ,
        ) : Serializable
