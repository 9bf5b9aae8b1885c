/*
 * Request body carrying an ordered list of visible book ids under the JSON key visible_book_ids.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SortCustomizeBookRequest(
    // 可见性排序后的错题本ID数组
    @SerializedName("visible_book_ids")
    var visibleBookIds: MutableList<Long>, // @gotags: json:"visible_book_ids"
    ) : Serializable
