/*
 * Groups three optional Long identifiers (detection, search, res) whose JSON names use snake_case;
 * each defaults to null.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResultPageParams(
    @SerializedName("detection_id")
    var detectionId: Long? = null,
    @SerializedName("search_id")
    var searchId: Long? = null,
    @SerializedName("res_id")
    var resId: Long? = null,
) : Serializable
