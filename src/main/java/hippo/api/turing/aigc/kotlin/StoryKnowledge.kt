package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 知识点
 */
data class StoryKnowledge(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("key_word")
    var keyWord: String? = null,
    @SerializedName("content_list")
    var contentList: List<KnowledgeContent>? = null,
) : Serializable
