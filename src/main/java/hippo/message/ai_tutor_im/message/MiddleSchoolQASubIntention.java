/*
 * Enumerates sub-intentions with fixed integer codes; getValue gives a constant's code and
 * findByValue turns a code back into its constant.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum MiddleSchoolQASubIntention {
    /**
     * Gson writes and reads each constant by its SerializedName, so JSON carries the code as a
     * string, for example "1" for Positive.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Positive(1),
    @SerializedName("2")
    Negative(2);

    private final int value;

    private MiddleSchoolQASubIntention(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static hippo.message.ai_tutor_im.message.MiddleSchoolQASubIntention findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Positive;
            case 2:
                return Negative;
            // Any code outside 0 to 2 gives null rather than Unknown, so callers must check for
            // null.
            default:
                return null;
        }
    }
}
