package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取AI辅导Tab栏配置接口的ktForApi
 */
data class GetLiveTutorTabConfigResponse(
    @SerializedName("tab_index")
    var tabIndex: Int,
    @SerializedName("tab_name")
    var tabName: String,
    @SerializedName("tab_name_url")
    var tabNameUrl: String,
    @SerializedName("tab_icon_normal")
    var tabIconNormal: String,
    @SerializedName("tab_icon_selected")
    var tabIconSelected: String,
    @SerializedName("navigation_bar_title_url")
    var navigationBarTitleUrl: String,
    @SerializedName("record_tab_name")
    var recordTabName: String,
    @SerializedName("card_title")
    var cardTitle: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
