package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// 上传快捷预设内容响应
data class UploadTutorFixedQueryResponse(
    @SerializedName("success_count") var successCount: Int,
    @SerializedName("failed_count") var failedCount: Int,
    @SerializedName("failed_items") var failedItems: List<FailedImportItem>,
) : Serializable
