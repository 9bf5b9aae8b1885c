/*
 * Request payload pairing a ResourceType with a ResourceIdentifier; both are required and are sent
 * under the snake_case keys given in the annotations.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateMarkedResourceRequest(
    @SerializedName("resource_type")
    var resourceType: ResourceType,
    @SerializedName("resource_identifier")
    var resourceIdentifier: ResourceIdentifier
) : Serializable
