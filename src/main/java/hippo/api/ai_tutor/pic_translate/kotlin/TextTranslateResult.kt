/*
 * Pairs an original string with a result string, serialized under the keys ori_content and
 * content.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextTranslateResult(
    @SerializedName("ori_content")
    var oriContent: String,
    @SerializedName("content")
    var content: String
): Serializable
