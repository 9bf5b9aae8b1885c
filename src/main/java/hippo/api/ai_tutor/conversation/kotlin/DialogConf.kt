/*
 * Holds the dialog section's tip text, read from the JSON key tip.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DialogConf(
    @SerializedName("tip") var tip: String
) : Serializable
