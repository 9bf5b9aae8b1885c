/*
 * Holds the cover images for a subject book as two separate lists, default and customized, next to
 * the shared status info, each read from its snake_case JSON key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSubjectBookCoverListResponse(
    /**
     * 默认封面图片
     */
    @SerializedName("default_cover_images")
    var defaultCoverImages: List<CoverImage>,

    /**
     * 自定义封面图片
     */
    @SerializedName("customized_cover_images")
    var customizedCoverImages: List<CoverImage>,

    @SerializedName("status_info")
    var statusInfo: StatusInfo,
): Serializable
