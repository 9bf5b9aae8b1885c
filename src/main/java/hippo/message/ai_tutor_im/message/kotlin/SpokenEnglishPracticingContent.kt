/*
 * Bundles content text, a list of TopicCorpus entries and a string under the JSON key "chinese",
 * all required by the constructor.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpokenEnglishPracticingContent(
    @SerializedName("content")
    var content: String,
    @SerializedName("corpus")
    var corpus: List<TopicCorpus>,
    @SerializedName("chinese")
    var chinese: String
) : Serializable
