package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
 * 素材列表查询
 * */
data class QueryMaterialIdListResponse (
	/*
	 * 素材id列表
	 * */
	@SerializedName("material_id_list")
	var materialIdList: MutableList<Long>,
	/*
	 * 状态信息
	 * */
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
