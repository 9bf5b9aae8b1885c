/*
 * Holds only a list of revise items, the same element type that CnCorrectResult uses.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EnCorrectResult (
    /**
     * 修改内容
     */
    @SerializedName("revise_items")
    var reviseItems: List<EssayReviseItem>? = null,
) : Serializable
