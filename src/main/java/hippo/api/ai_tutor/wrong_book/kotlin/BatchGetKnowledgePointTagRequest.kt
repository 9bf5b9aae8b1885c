/*
 * Asks for knowledge point tags by a list of uniq_keys strings, the only field, which is required.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("unused", "ENUM_CLASS_IN_EXTERNAL_DECLARATION_WARNING", "NESTED_CLASS_IN_EXTERNAL_INTERFACE_WARNING")
data class BatchGetKnowledgePointTagRequest(
    @SerializedName("uniq_keys")
    var uniqKeys: List<String>
) : Serializable
