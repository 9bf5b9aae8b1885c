/*
 * Holds one generated-picture result parsed by Gson: a source picture URI, a generated Image, a
 * school name and two text strings.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so a no-arg constructor exists and any key absent from the JSON
 * stays null.
 */
data class GaoKao25AigcResult (
    @SerializedName("origin_pic_uri")
    var originPicUri: String? = null,
    @SerializedName("generated_pic")
    var generatedPic: Image? = null,
    @SerializedName("school_name")
    var schoolName: String? = null,
    @SerializedName("fixed_text")
    var fixedText: String? = null,
    @SerializedName("inspirational_text")
    var inspirationalText: String? = null,
) : Serializable
