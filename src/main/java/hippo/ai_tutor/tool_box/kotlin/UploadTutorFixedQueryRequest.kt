package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// 上传快捷预设内容请求
data class UploadTutorFixedQueryRequest(@SerializedName("feishu_url") var feishuUrl: String? = null) :
    Serializable
