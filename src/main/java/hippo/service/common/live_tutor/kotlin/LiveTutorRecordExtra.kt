/*
 * Nests optional user settings and strategy info under snake_case JSON keys, and each stays null
 * when its key is missing.
 */
package hippo.service.common.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveTutorRecordExtra(
    @SerializedName("user_setting") var userSetting: UserSettingExtra? = null,
    @SerializedName("strategy_info") var strategyInfo: StrategyInfoExtra? = null,
) : Serializable
