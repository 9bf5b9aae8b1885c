package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Pairs a numeric tab id with a tab name, mapped from snake_case JSON keys.
 */
data class FixedQueryTab(
    @SerializedName("tab_id") var tabId: Long,
    @SerializedName("tab_name") var tabName: String
) : Serializable
