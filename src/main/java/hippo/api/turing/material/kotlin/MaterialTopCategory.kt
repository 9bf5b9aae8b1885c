package hippo.api.turing.material.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
 * 精选素材一级分类
 * */
data class MaterialTopCategory (
	/*
	 * 标签名
	 * */
	@SerializedName("label")
	var label: String,
	/*
	 * 真实值
	 * */
	@SerializedName("value")
	var value: String,
	/*
	 * 二级标签
	 * */
	@SerializedName("children")
	var children: MutableList<String>,
	/*
	 * 图标url
	 * */
	@SerializedName("icon_url")
	var iconUrl: String
) : Serializable
