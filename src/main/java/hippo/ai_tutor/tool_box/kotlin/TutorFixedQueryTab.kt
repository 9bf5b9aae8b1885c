package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// Tab 信息
data class TutorFixedQueryTab(
    @SerializedName("tab_id")
    var tabId: Long? = null,
    @SerializedName("tab_name")
    var tabName: String? = null,
    @SerializedName("index")
    var index: Int? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("online_content_count")
    var onlineContentCount: Int? = null,
    @SerializedName("created_at")
    var createdAt: Long? = null,
    @SerializedName("updated_at")
    var updatedAt: Long? = null,
) : Serializable
