/*
 * Lists the available rewrite labels in three string lists. Their JSON keys match the label fields
 * of RewriteCommand.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RewriteConf(
    @SerializedName("full_language_label")
    var fullLanguageLabel: List<String>,
    @SerializedName("full_struct_label")
    var fullStructLabel: List<String>,
    @SerializedName("segment_label")
    var segmentLabel: List<String>,
) : Serializable
