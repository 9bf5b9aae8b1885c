/*
 * Holds one rewrite cmd string with optional language, structure and segment labels. Every field
 * defaults to null, so any of them may be left unset.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RewriteCommand(
    @SerializedName("cmd")
    var cmd: String? = null,
    @SerializedName("full_language_label")
    var fullLanguageLabel: String? = null,
    @SerializedName("full_struct_label")
    var fullStructLabel: String? = null,
    @SerializedName("segment_label")
    var segmentLabel: String? = null,
) : Serializable
