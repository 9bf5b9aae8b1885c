/*
 * Tells the client when to show a recommendation card: displayRuleKind picks the rule, and
 * afterReadHintSecond is a primitive int that stays 0 when its JSON key is absent.
 */
package hippo.api.ai_tutor.rec_card;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardDisplayRule implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 展示规则
     */
    @SerializedName("display_rule_kind")
    public CardDisplayRuleKind displayRuleKind;

    /**
     * 展示停顿时间&重放等待时间(秒)
     */
    @SerializedName("after_read_hint_second")
    public int afterReadHintSecond;
}
