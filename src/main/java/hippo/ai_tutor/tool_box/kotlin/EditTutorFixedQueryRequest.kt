package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Tutor 固定问题插件 “编辑 tutor 固定问题” 接口请求数据模型
 * 不需要修改的参数不填，服务端会以服务端值为准
 */
data class EditTutorFixedQueryRequest(

        /**
         * 要编辑的项的 query id
         */
        @SerializedName("query_id")
        var queryId: Long? = null,

        /**
         * 编辑后的封面文字内容
         */
        @SerializedName("cover_query_content")
        var coverQueryContent: String? = null,

        /**
         * 编辑后的封面图片 url
         */
        @SerializedName("cover_image_url")
        var coverImageUrl: String? = null,

        /**
         * 编辑后的封面类型
         */
        @SerializedName("cover_type")
        var coverType: Int? = null,

        /**
         * 编辑后的优先级，数字越大越靠前
         */
        @SerializedName("weight")
        var weight: Int? = null,

        /**
         * 要将当前的固定问题项挪动到的新 tab 的 id
         */
        @SerializedName("tab_id")
        var tabId: Long? = null,

        /**
         * 编辑后的原始返回格式
         */
        @SerializedName("raw_response")
        var rawResponse: String? = null,

        /**
         * 编辑后的图片信息
         */
        @SerializedName("image_info")
        var imageInfo: String? = null
) : Serializable
