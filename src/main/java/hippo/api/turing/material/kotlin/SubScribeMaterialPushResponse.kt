package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
 * 用户订阅推送出参
 * */
data class SubScribeMaterialPushResponse (
	/*
	 * 状态信息
	 * */
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
