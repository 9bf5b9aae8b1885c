/*
 * Holds one required text string, read from JSON key text.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

data class OCRData(
    @SerializedName("text")
    var text: String,
)
