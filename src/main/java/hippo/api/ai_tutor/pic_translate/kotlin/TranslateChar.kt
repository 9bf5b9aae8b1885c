/*
 * Wraps a single integer, high, serialized under the JSON key high.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TranslateChar(
    @SerializedName("high")
    var high: Int
): Serializable
