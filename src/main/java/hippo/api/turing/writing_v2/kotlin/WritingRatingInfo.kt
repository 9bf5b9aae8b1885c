/*
 * Ties rating info to one writing record id and tab key, all three required.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WritingRatingInfo(
	
	@SerializedName("writing_record_id")
	var writingRecordId: Long,
	
	@SerializedName("tab_key")
	var tabKey: WritingTabKey,
	
	@SerializedName("rating_info")
	var ratingInfo: RatingInfo
) : Serializable
