package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Wrong Question v2 Home Request Model
 *
 */
data class WrongBookV2HomeRequest(
        // 是否需要返回 header
        @SerializedName("is_need_header")
        var isNeedHeader: Boolean? = null
) : Serializable
