/*
 * Gson-mapped, Serializable topic entry pairing a numeric id with a name.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SpokenEnglishTopic(
        @SerializedName("id")
        var id: Long,
        @SerializedName("name")
        var name: String
)  : Serializable {
}
