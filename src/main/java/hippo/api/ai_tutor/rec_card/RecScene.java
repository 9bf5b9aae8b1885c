/*
 * Recommendation scenes, whose codes start at 1. Unlike the other enums here, there is no constant
 * for 0.
 */
package hippo.api.ai_tutor.rec_card;

import com.google.gson.annotations.SerializedName;

public enum RecScene {
    @SerializedName("1")
    GuideAfterSubmitAnswer(1),
    @SerializedName("2")
    AfterChooseContentInQues(2),
    @SerializedName("3")
    AfterChooseContentInTranscript(3);

    private final int value;

    private RecScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1, 2 or 3 returns null, including 0, so an int that was left at its
     * default maps to no scene.
     */
    public static RecScene findByValue(int value) { 
        switch (value) {
            case 1:
                return GuideAfterSubmitAnswer;
            case 2:
                return AfterChooseContentInQues;
            case 3:
                return AfterChooseContentInTranscript;
            default:
                return null;
        }
    }
}
