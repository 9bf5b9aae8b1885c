/*
 * Reply to book creation that pairs the created customized book with a status record, filled from
 * the customize_book and status_info keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The fields are declared non-null, but Gson does not enforce Kotlin nullability, so a missing key
 * can still leave one null.
 */
data class CreateCustomizeBookResponse(
        @SerializedName("customize_book")
        var customizeBook: CustomizeBook,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
