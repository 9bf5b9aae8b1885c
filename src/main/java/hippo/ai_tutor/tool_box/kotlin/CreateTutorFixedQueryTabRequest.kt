package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * index counts from zero, and both fields are non-null, so every create call supplies them.
 */
data class CreateTutorFixedQueryTabRequest(

        /**
         * 新 tab 名称
         */
        @SerializedName("tab_name")
        var tabName: String,

        /**
         * 新 tab 相较于现存 tab 的位置索引，例如为 0 时插入位置为第 0 个 tab
         */
        @SerializedName("index")
        var index: Int
) : Serializable
