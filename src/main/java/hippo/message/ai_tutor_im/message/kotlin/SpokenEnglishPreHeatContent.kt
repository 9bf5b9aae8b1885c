/*
 * Has the same content and corpus fields as SpokenEnglishPracticingContent, but holds a single Opt
 * under "button" instead of a button list.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpokenEnglishPreHeatContent(
    @SerializedName("content")
    var content: String,
    @SerializedName("corpus")
    var corpus: List<TopicCorpus>,
    @SerializedName("button")
    var button: Opt
) : Serializable
