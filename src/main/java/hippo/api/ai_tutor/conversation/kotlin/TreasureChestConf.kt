package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 百宝箱配置
 */
data class TreasureChestConf(
    @SerializedName("chest_items")
    var chestItems: List<TreasureChestItem>,
) : Serializable
