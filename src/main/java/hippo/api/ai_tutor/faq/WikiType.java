/*
 * Wiki category codes, which Gson writes as the code string, for example "2" for Method.
 */
package hippo.api.ai_tutor.faq;

import com.google.gson.annotations.SerializedName;

public enum WikiType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Knowledge(1),
    // 方法类
    @SerializedName("2")
    Method(2),
    // 实验类
    @SerializedName("3")
    Experiment(3);

    private final int value;

    private WikiType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Converts an int code to its constant with a switch; any code other than 0 to 3, such as 4,
     * returns null rather than Unknown.
     */
    public static WikiType findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Knowledge;
            case 2:
                return Method;
            case 3:
                return Experiment;
            default:
                return null;
        }
    }
}
