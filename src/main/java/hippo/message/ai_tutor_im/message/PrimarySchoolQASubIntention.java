/*
 * Enumerates sub-intentions with fixed integer codes from 0 to 5; getValue gives a constant's
 * code, and findByValue maps a code back through a switch.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum PrimarySchoolQASubIntention {
    /**
     * Gson writes and reads each constant by its SerializedName string, so JSON carries "3" for
     * Comprehend rather than the constant's name.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    IsSpeculate(1),
    @SerializedName("2")
    NotSpeculate(2),
    @SerializedName("3")
    Comprehend(3),
    @SerializedName("4")
    Uncomprehend(4),
    /**
     * The highest code, 5, is UncomprehendReason; findByValue(5) returns it, while findByValue(6)
     * falls through to the default case.
     */
    @SerializedName("5")
    UncomprehendReason(5);

    private final int value;

    private PrimarySchoolQASubIntention(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static hippo.message.ai_tutor_im.message.PrimarySchoolQASubIntention findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return IsSpeculate;
            case 2:
                return NotSpeculate;
            case 3:
                return Comprehend;
            case 4:
                return Uncomprehend;
            case 5:
                return UncomprehendReason;
            default:
                // Unmatched codes give null rather than Unknown, so callers must check the result
                // before they use it.
                return null;
        }
    }
}
