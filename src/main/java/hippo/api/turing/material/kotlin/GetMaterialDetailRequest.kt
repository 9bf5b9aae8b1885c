/*
 * Request naming a single material by its Long id, sent as material_id.
 */
package hippo.api.turing.material.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetMaterialDetailRequest(
        @SerializedName("material_id") var materialId: Long

):Serializable
