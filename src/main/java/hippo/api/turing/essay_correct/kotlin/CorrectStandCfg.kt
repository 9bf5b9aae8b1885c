package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
标准配置
*/
data class CorrectStandCfg (
	@SerializedName("id") var id : String,
	@SerializedName("title") var title : String,
	@SerializedName("content") var content : String,
	@SerializedName("grade") var grade : String,
	@SerializedName("semester") var semester : String
) : Serializable
