/*
 * Serializable, Gson-mapped holder for the stylistic_list array of writing styles.
 */
package hippo.api.ai_tutor.chat_tab.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ActionBarWritingAttr(
    @SerializedName("stylistic_list")
    var stylisticList: List<Stylistic>
) : Serializable
