/*
 * Gson-mapped, Serializable icon record: uri and url, a shown count with a daily cap, start and
 * end time strings, and a priority.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No parsing or limit checks happen here, and every field may be null.
 */
data class DynamicIcon (
    @SerializedName("uri")
    var uri: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("show_cnt")
    var showCnt: Int? = null,
    @SerializedName("daily_show_limit")
    var dailyShowLimit: Int? = null,
    @SerializedName("start_time")
    var startTime: String? = null,
    @SerializedName("end_time")
    var endTime: String? = null,
    @SerializedName("priority")
    var priority: Int? = null
) : Serializable
