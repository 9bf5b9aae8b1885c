/*
 * Every field is nullable with a null default, so the class can be built with no arguments and any
 * of its JSON keys may be absent.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimilarQues(
    @SerializedName("ques_num")
    var quesNum: Int? = null,
    @SerializedName("jump_schema")
    var jumpSchema: String? = null,
    @SerializedName("item_id_list")
    var itemIdList: List<Long>? = null
) : Serializable
