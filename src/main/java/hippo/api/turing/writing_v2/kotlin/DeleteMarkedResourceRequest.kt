/*
 * Request to delete one marked resource, naming it by a required type and identifier, both
 * serialized under snake_case JSON keys.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteMarkedResourceRequest (
    @SerializedName("resource_type")
    var resourceType: ResourceType,
    @SerializedName("resource_identifier")
    var resourceIdentifier: ResourceIdentifier,
) : Serializable
