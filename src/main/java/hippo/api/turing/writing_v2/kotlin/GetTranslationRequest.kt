/*
 * Translation request in which the source text is required, while both the origin and destination
 * LanguageType default to null and may be left unset.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetTranslationRequest(
	@SerializedName("origin_text")
	var originText: String,
	@SerializedName("origin_language_type")
	var originLanguageType: LanguageType? = null,
	@SerializedName("dst_language_type")
	var dstLanguageType: LanguageType? = null
) : Serializable
