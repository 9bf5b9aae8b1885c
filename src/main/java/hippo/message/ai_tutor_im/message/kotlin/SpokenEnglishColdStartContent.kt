/*
 * Groups content text, a list of Opt buttons and the is_old_user flag into one Gson-mapped
 * payload; all three are required constructor arguments.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpokenEnglishColdStartContent(
    @SerializedName("content")
    var content: String,
    @SerializedName("buttons")
    var buttons: List<Opt>,
    @SerializedName("is_old_user")
    var isOldUser: Boolean
) : Serializable
