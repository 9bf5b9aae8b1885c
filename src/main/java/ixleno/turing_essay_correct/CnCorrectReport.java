/*
 * Top-level essay correction report that combines a score with review advice, the correction
 * result, the topic analysis and a polished essay.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CnCorrectReport implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    /**
     * This score is a field of its own, separate from correctResult.score; the class does not keep
     * the two equal.
     */
    public double score;
    @SerializedName("review_advice")
    public ixleno.turing_essay_correct.EssayReview reviewAdvice;
    @SerializedName("correct_result")
    public ixleno.turing_essay_correct.CnCorrectResult correctResult;
    @SerializedName("topic_analysis")
    public ixleno.turing_essay_correct.CnTopicAnalysis topicAnalysis;
    // 改写
    @SerializedName("polished_essay")
    public ixleno.turing_essay_correct.PolishedEssay polishedEssay;
    private static final long serialVersionUID = 0L;
}
