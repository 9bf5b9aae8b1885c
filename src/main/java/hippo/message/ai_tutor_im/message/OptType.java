/*
 * Enumerates option kinds with fixed integer codes; getValue and findByValue convert between a
 * constant and its code.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum OptType {
    /**
     * Gson uses the SerializedName strings, so JSON holds "2" rather than Button or the number 2.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    DropDown(1),
    @SerializedName("2")
    Button(2),
    @SerializedName("3")
    TextLink(3);

    private final int value;

    private OptType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static hippo.message.ai_tutor_im.message.OptType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return DropDown;
            case 2:
                return Button;
            case 3:
                return TextLink;
            default:
                // Codes outside 0 to 3 give null rather than Unknown, so callers must handle the
                // null.
                return null;
        }
    }
}
