package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
分段内容
*/
data class Chunk (
	@SerializedName("index") var index : Long,
	@SerializedName("content") var content : String
) : Serializable
