package hippo.api.turing.material.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
 * 按日期分组的内容信息卡片列表
 * */
data class MaterialCardGroup (
	/*
	 * 发布日期
	 * */
	@SerializedName("publish_date")
	var publishDate: String,
	/*
	 * 星期
	 * */
	@SerializedName("day_of_week")
	var dayOfWeek: String,
	/*
	 * 卡片列表
	 * */
	@SerializedName("card_list")
	var cardList: MutableList<MaterialCard>
) : Serializable
