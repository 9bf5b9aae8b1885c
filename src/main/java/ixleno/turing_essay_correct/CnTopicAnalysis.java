/*
 * Topic analysis: a boolean result, a reason, and the correct and wrong conceptions, each given
 * both as a list and as a single string.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CnTopicAnalysis implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    @SerializedName("conception_result")
    public boolean conceptionResult;
    public String reason;
    /**
     * The list fields and the _str string fields are separate, and the class does not derive one
     * from the other.
     */
    @SerializedName("correct_conception")
    public List<String> correctConception;
    @SerializedName("wrong_conception")
    public List<String> wrongConception;
    @SerializedName("correct_conception_str")
    public String correctConceptionStr;
    @SerializedName("wrong_conception_str")
    public String wrongConceptionStr;
    private static final long serialVersionUID = 0L;
}
