/*
 * Review advice held twice: as a list of advice strings and as a single combined string.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EssayReview implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * reviewAdvices and reviewAdviceStr are filled independently; nothing here keeps them in sync.
     */
    @SerializedName("review_advices")
    public List<String> reviewAdvices;

    @SerializedName("review_advice_str")
    public String reviewAdviceStr;
    private static final long serialVersionUID = 0L;
}
