/*
 * Essay processing status codes, grouped by tens. The 1x codes are for content checks on
 * submission, the 2x codes for AI correction, the 3x codes for correction plus content check, and
 * 1000 marks a finished report. Gson writes each one as its code string, for example "22" for
 * AICorrected.
 */
package hippo.api.turing.essay_correct;

import com.google.gson.annotations.SerializedName;

public enum EssayStatus {
    @SerializedName("0")
    Unknown(0),
    // 内容审核通过
    @SerializedName("12")
    SubmittedCQCApproved(12),
    // 内容审核拒绝
    @SerializedName("13")
    SubmittedCQCRejected(13),
    // AI批改中
    @SerializedName("21")
    AICorrecting(21),
    // AI批改完成
    @SerializedName("22")
    AICorrected(22),
    // AI批改失败
    @SerializedName("23")
    AICorrectedFailed(23),
    // AI批改失败,等待重试
    @SerializedName("24")
    AICorrectedFailedRetry(24),
    // AI批改完成&内容审批通过
    @SerializedName("32")
    AICorrectedCQCApproved(32),
    // AI批改完成&内容审批拒绝
    @SerializedName("33")
    AICorrectedCQCRejected(33),
    // 一切就绪，已出报告
    @SerializedName("1000")
    Success(1000);

    /**
     * Holds the numeric code returned by getValue and matched by findByValue. It is the same
     * number as the constant's serialized name.
     */
    private final int value;

    private EssayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The codes are sparse, so the switch lists each one. Any value not listed, such as 11 or 25,
     * returns null rather than Unknown.
     */
    public static EssayStatus findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 12:
                return SubmittedCQCApproved;
            case 13:
                return SubmittedCQCRejected;
            case 21:
                return AICorrecting;
            case 22:
                return AICorrected;
            case 23:
                return AICorrectedFailed;
            case 24:
                return AICorrectedFailedRetry;
            case 32:
                return AICorrectedCQCApproved;
            case 33:
                return AICorrectedCQCRejected;
            case 1000:
                return Success;
            default:
                return null;
        }
    }
}
