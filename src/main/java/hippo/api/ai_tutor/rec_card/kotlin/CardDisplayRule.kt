package hippo.api.ai_tutor.rec_card.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//展示规则
data class CardDisplayRule(
        @SerializedName("display_rule_kind")
        var displayRuleKind: CardDisplayRuleKind,//展示类型
        @SerializedName("after_read_hint_second")
        var afterReadHintSecond: Int? = null
) : Serializable
