package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Describes one card with a numeric function type, a cover image string, a category tag and
 * function text, all mapped by Gson from snake_case keys.
 */
data class FunctionCard(
    @SerializedName("function_type") var functionType: Long,
    @SerializedName("cover_image") var coverImage: String,
    @SerializedName("category_tag") var categoryTag: String,
    @SerializedName("function_text") var functionText: String,
) : Serializable
