package hippo.api.turing.material.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
 * 素材列表查询
 * */
data class QueryMaterialIdListRequest (
	/*
	 * 推荐类接口入参
	 * */
	@SerializedName("rec_material_query_option")
	var recMaterialQueryOption: GetRecMaterialGroupRequest? = null
) : Serializable
