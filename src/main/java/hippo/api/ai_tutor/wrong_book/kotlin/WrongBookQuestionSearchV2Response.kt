/*
 * Holds the reply to a version two wrong-book question search, where status info is required and
 * the other parts are optional.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Subject and the customize book to jump to default to null, so a reply may carry only its status.
 */
data class WrongBookQuestionSearchV2Response(@SerializedName("subject")
                                             var subject: Subject? = null,
                                             @SerializedName("jump_customize_book")
                                             var jumpCustomizeBook: CustomizeBook? = null,
                                             @SerializedName("status_info")
                                             var statusInfo: StatusInfo) : Serializable
