/*
 * Groups four optional ChineseModule sections (topic, material, outline, example) with an Int
 * parental_verification_day; every field defaults to null, so an absent JSON key stays null.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChineseInfo(
    @SerializedName("parental_verification_day")
    var parentalVerificationDay: Int? = null,
    @SerializedName("topic")
    var topic: ChineseModule? = null,
    @SerializedName("material")
    var material: ChineseModule? = null,
    @SerializedName("outline")
    var outline: ChineseModule? = null,
    @SerializedName("example")
    var example: ChineseModule? = null
) : Serializable
