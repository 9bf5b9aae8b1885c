/*
 * Request naming one marked resource by its type and identifier; both fields are required and have
 * no defaults.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetMarkedResourceDetailRequest(
        @SerializedName("resource_type")
        var resourceType: ResourceType,
        @SerializedName("resource_identifier")
        var resourceIdentifier: ResourceIdentifier,
        ) : Serializable
