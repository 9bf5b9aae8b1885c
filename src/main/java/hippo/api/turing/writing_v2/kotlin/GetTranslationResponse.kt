/*
 * Response pairing the translated text with a StatusInfo; both properties are non-null in Kotlin
 * and take their JSON keys from SerializedName.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetTranslationResponse(
	@SerializedName("translation_text")
	var translationText: String,
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
