/*
 * Data for one banner, with every field required: display text and image, a schema string, an
 * activity ID, Long start and end times, and Int position and priority. Nothing here checks their
 * ranges or their order.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BannerInfo(
    @SerializedName("title")
    var title: String, 
    @SerializedName("schema")
    var schema: String, 
    @SerializedName("position")
    var position: Int, 
    @SerializedName("post_show_image")
    var postShowImage: Image, 
    @SerializedName("start_time")
    var startTime: Long,
    @SerializedName("end_time")
    var endTime: Long,
    @SerializedName("activity_id")
    var activityId: Long,
    @SerializedName("banner_text")
    var bannerText: String, 
    @SerializedName("priority")
    var priority: Int
) : Serializable
