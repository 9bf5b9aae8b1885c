/*
 * Gson-serialized request that carries one string under the JSON key "params".
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSelectedTextFAQRequest(
    @SerializedName("params")
    var params: String
) : Serializable {
}
