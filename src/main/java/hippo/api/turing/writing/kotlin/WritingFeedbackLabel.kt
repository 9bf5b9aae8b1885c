package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 写作批改标签
data class WritingFeedbackLabel(
        @SerializedName("label_id")
        var labelId: Int, // 所属标签的ID
        @SerializedName("label_name")
        var labelName: String, // label 名
        @SerializedName("icon_uri")
        var iconUri: String? = null, // 标签 Icon 地址
        // 下一个标签 ID 的集合
        @SerializedName("next_label_id")
        var nextLabelId: List<Int>? = null,
        // 所属标签分组 ID
        @SerializedName("group_id")
        var groupId: Int? = null
) : Serializable
