/*
 * Request wrapping one optional LatexImg, sent under the JSON key latex_img.
 */
package hippo.api.turing.media.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetLatexImageRequest(
        @SerializedName("latex_img")
        var latexImg: LatexImg? = null
) : Serializable
