package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 话题语料信息
 */
data class TopicCorpus(
    /**
     * 序号
     */
    @SerializedName("index")
    var index: Int,

    /**
     * 英文
     */
    @SerializedName("english")
    var english: String,

    /**
     * 中文
     */
    @SerializedName("chinese")
    var chinese: String,

    /**
     * 词类型
     */
    @SerializedName("word_type")
    var wordType: String
) : Serializable
