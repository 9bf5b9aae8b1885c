/*
 * Codes for the timing of card display, which Gson writes as the strings "0", "1" and "2".
 */
package hippo.api.ai_tutor.rec_card;

import com.google.gson.annotations.SerializedName;

public enum CardDisplayRuleKind {
    @SerializedName("0")
    Unknown(0),
    // 立即
    @SerializedName("1")
    Instant(1),
    // 读完提示N秒后再次请求
    @SerializedName("2")
    AfterReadHintNSecReqAgain(2);

    private final int value;

    private CardDisplayRuleKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps an int code back to its constant; any code other than 0, 1 or 2 returns null, not
     * Unknown.
     */
    public static CardDisplayRuleKind findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Instant;
            case 2:
                return AfterReadHintNSecReqAgain;
            default:
                return null;
        }
    }
}
