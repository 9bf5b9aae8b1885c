package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 知识卡片信息
 */
data class Wiki(
    /**
     * 知识ID
     */
    @SerializedName("id")
    var id: Long,

    /**
     * 知识名称
     */
    @SerializedName("title")
    var title: String? = null,

    /**
     * 类型
     */
    @SerializedName("type")
    var type: List<Int>? = null,

    /**
     * 知识内容
     */
    @SerializedName("wiki_content")
    var wikiContent: String? = null,

    /**
     * 点击卡片跳转的schema
     */
    @SerializedName("schema")
    var schema: String? = null,

    /**
     * 卡片标注
     */
    @SerializedName("label")
    var label: String? = null
) : Serializable
