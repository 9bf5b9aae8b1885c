package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
创建作文
*/
data class CreateEssayRequest (
	@SerializedName("biz_id") var bizId : String? = null,
	@SerializedName("stu_answer") var stuAnswer : EssayAnswer? = null,
	@SerializedName("subject") var subject : Subject? = null,
	@SerializedName("scene") var scene : OCRScene? = null,
	@SerializedName("essay_id") var essayId : Long? = null,
	@SerializedName("version") var version : Int? = null
) : Serializable
