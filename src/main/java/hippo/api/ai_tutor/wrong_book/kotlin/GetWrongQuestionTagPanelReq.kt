/*
 * Request for a tag panel, carrying one optional scene that defaults to null.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWrongQuestionTagPanelReq(
    @SerializedName("scene")
    var scene: WrongQuestionTagPanelScene? = null
) : Serializable
