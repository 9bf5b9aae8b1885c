/*
 * Enumerates essay modification kinds with fixed integer codes; getValue and findByValue convert
 * between a constant and its code.
 */
package ixleno.turing_essay_correct;

import com.google.gson.annotations.SerializedName;

public enum CnEssayModifyType {
    /**
     * Gson uses these strings, so an EssayReviseItem's modify_type appears as "1" for Typo, for
     * example.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Typo(1),
    @SerializedName("2")
    SickSentence(2),
    @SerializedName("3")
    HighlightSentence(3);

    private final int value;

    private CnEssayModifyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ixleno.turing_essay_correct.CnEssayModifyType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Typo;
            case 2:
                return SickSentence;
            case 3:
                return HighlightSentence;
            default:
                // Codes outside 0 to 3 give null rather than Unknown.
                return null;
        }
    }
}
