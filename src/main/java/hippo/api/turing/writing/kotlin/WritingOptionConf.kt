/*
 * Holds, for Gson, the list of essay style options and the list of word-limit options, each with
 * an optional index that picks the default entry.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each default index points into its matching list: defaultWritingStyleIdx 1 picks
 * writingStyleOptions[1]. Nothing here checks that an index is in range, and either index may be
 * null.
 */
data class WritingOptionConf(
        // 所有作文题目风格选项
        @SerializedName("writing_style_options")
        var writingStyleOptions: List<String>,
        // 所有作文题目字数限制选项
        @SerializedName("writing_word_limit_options")
        var writingWordLimitOptions: List<WordLimit>,
        // 默认作文题目风格角标
        @SerializedName("default_writing_style_idx")
        var defaultWritingStyleIdx: Int? = null,
        // 默认作文题目字数限制角标
        @SerializedName("default_writing_limit_idx")
        var defaultWritingLimitIdx: Int? = null
) : Serializable
