/*
 * Detail-page configuration made of a title, a second-level subtitle and a list of DetailPageQuery
 * entries, returned with a StatusInfo; an empty query list is still a valid value.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWritingDetailPageConfResponse(
	//	习作名称
	@SerializedName("detail_page_title")
	var detailPageTitle: String,
	//	附加查询
	@SerializedName("detail_page_query_list")
	var detailPageQueryList: List<DetailPageQuery>,
	//	二级标题
	@SerializedName("second_level_subtitle")
	var secondLevelSubtitle: String,
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
