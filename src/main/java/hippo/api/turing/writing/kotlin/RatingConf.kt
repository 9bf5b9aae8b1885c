/*
 * Rating setup read from JSON: a star count, tip text keyed by integer, and a mutable list of
 * comment options.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RatingConf(
    @SerializedName("star_num")
    var starNum: Int,
    @SerializedName("star_tips")
    var starTips: Map<Int, String>,
    @SerializedName("comment_options")
    var commentOptions: MutableList<String>,
): Serializable
