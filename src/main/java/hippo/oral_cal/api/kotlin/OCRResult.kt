/*
 * Pairs a list of text strings with a list of Double scores and an Int index.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OCRResult(
    @SerializedName("texts")
    var texts: MutableList<String>,
    @SerializedName("scores")
    var scores: MutableList<Double>,
    @SerializedName("index")
    var index: Int
) : Serializable
