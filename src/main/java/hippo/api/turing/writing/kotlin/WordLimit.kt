package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 字数限制
data class WordLimit(
        // 最小字数
        @SerializedName("min_word_count")
        var minWordCount: Int? = null,
        // 最大字数
        @SerializedName("max_word_count")
        var maxWordCount: Int? = null
) : Serializable
