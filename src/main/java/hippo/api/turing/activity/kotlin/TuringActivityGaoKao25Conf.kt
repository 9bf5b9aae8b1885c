/*
 * Gson-mapped activity configuration carrying picture templates, today's remaining usage count,
 * school names and an unread-record flag.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so missing JSON keys stay null.
 */
data class TuringActivityGaoKao25Conf(
    @SerializedName("templates")
    var templates: List<GaoKaoAigcPicTemplate>? = null,
    @SerializedName("today_remaining_usage_count")
    var todayRemainingUsageCount: Int? = null,
    @SerializedName("school_name_list")
    var schoolNameList: List<String>? = null,
    @SerializedName("unread_record")
    var unreadRecord: Boolean? = null,
) : Serializable
