/*
 * Carries a single non-null name, written under the JSON key name.
 */
package hippo.api.demo.user.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DemoUpdateUserInfoRequest(
    @SerializedName("name")
    var name: String
) : Serializable
