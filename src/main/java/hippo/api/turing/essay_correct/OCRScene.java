/*
 * OCR scene codes, which Gson writes as "0", "1" or "2". Inside this enum, Essay names the
 * constant, not the Essay class of the same package.
 */
package hippo.api.turing.essay_correct;

import com.google.gson.annotations.SerializedName;

public enum OCRScene {
    @SerializedName("0")
    Unknown(0),
    // 小作文批改OCR
    @SerializedName("1")
    Essay(1),
    // 题目解析OCR
    @SerializedName("2")
    TopicAnalysis(2);

    private final int value;

    private OCRScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 to 2 returns null.
     */
    public static OCRScene findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Essay;
            case 2:
                return TopicAnalysis;
            default:
                return null;
        }
    }
}
