/*
 * Maps each FAQ position status to a fixed integer code and back. Gson reads and writes each
 * constant as its code string, for example "3" for PostInclude, and findByValue turns a raw int
 * back into the constant.
 */
package hippo.api.ai_tutor.faq;

import com.google.gson.annotations.SerializedName;

public enum FAQPositionStatus {
    @SerializedName("0")
    Unknow(0),
    @SerializedName("1")
    AllInclude(1),
    @SerializedName("2")
    PreInclude(2),
    @SerializedName("3")
    PostInclude(3),
    @SerializedName("4")
    PreNotInclude(4),
    @SerializedName("5")
    PostNotInclude(5);

    private final int value;

    private FAQPositionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 5 returns null, for example findByValue(6), so callers must check the
     * result before they use it.
     */
    public static FAQPositionStatus findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknow;
            case 1:
                return AllInclude;
            case 2:
                return PreInclude;
            case 3:
                return PostInclude;
            case 4:
                return PreNotInclude;
            case 5:
                return PostNotInclude;
            default:
                return null;
        }
    }
}
