/*
 * Pairs base64 image data, keyed b64_imgdata, with an integer index for JSON transfer.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class  TextPoly(
    @SerializedName("b64_imgdata")
    var b64Imgdata: String,
    @SerializedName("index")
    var index: Int
): Serializable
