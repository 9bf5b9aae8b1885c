/*
 * Holds the reply listing customized books, whether one more book may be added, and the call's
 * status.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The book list and add flag default to null when not passed, while the status has no default and
 * must be supplied.
 */
data class GetCustomizeBookListResponse (
    @SerializedName("customize_books") var customizeBooks: List<CustomizeBook>? = null,
    @SerializedName("can_add_book") var canAddBook: Boolean? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
