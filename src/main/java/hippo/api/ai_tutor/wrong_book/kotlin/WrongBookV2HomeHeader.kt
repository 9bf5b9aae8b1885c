package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Wrong Question v2 Header model
 *
 */
data class WrongBookV2HomeHeader(
        // header 数据类型
        @SerializedName("header_type")
        var headerType: HeaderType,

        // 添加错题header
        @SerializedName("add_from_correct_header")
        var addFromCorrectHeader: AddFromCorrectHeader? = null
): Serializable
