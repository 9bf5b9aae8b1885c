/*
 * Carries the query for recommended material groups, with each property bound to a snake_case JSON
 * key.
 */
package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Department must be passed to the constructor, while cardLimit and requestDate are optional and
 * default to null.
 */
data class GetRecMaterialGroupRequest(
    @SerializedName("card_limit")
    var cardLimit: Long? = null,
    @SerializedName("request_date")
    var requestDate: String? = null,
    @SerializedName("department")
    var department: Department
) : Serializable
