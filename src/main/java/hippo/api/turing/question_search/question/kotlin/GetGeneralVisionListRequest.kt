/*
 * Requests a general vision list from the position given by an optional cursor id.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetGeneralVisionListRequest(

    //当前分页的指针
    @SerializedName("cursor_id")
    var cursorId: Long? = null

): Serializable
