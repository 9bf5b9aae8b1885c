/*
 * Describes one function card by a numeric function type, a cover Image, a category tag and guide
 * text, each field mapped by Gson to its JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FunctionCard(
	// 功能类型
	@SerializedName(value = "function_type")
	var functionType: Long,
	// 封面
	@SerializedName(value = "cover")
	var cover: Image,
	// 分类标签
	@SerializedName(value = "category_tag")
	var categoryTag: String,
	// 引导内容
	@SerializedName(value = "function_text")
	var functionText: String,
) : Serializable
