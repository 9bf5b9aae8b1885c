/*
 * The full record of one essay. It holds the id, the creation and finish times, the student's
 * answer, the title, word count and score, and a status for each processing stage. It also holds
 * retry parameters, a report schema, the subject and the per-dimension correction report.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Subject;
import com.google.gson.annotations.SerializedName;

import ixleno.turing_essay_correct.CnCorrectReport;

import java.io.Serializable;

public class Essay implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * essayId, createdAt and finishTime are primitive longs, so any of them reads as 0 when its
     * key is absent.
     */
    @SerializedName("essay_id")
    public long essayId;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("stu_answer")
    public EssayAnswer stuAnswer;

    @SerializedName("essay_title")
    public String essayTitle;

    @SerializedName("word_count")
    public int wordCount;

    /**
     * 总分
     */
    public double score;

    /**
     * essay处理阶段
     */
    @SerializedName("essay_status")
    public EssayStatus essayStatus;

    /**
     * 审题&立意阶段
     */
    @SerializedName("conception_status")
    public EssayStatus conceptionStatus;

    /**
     * 批改阶段
     */
    @SerializedName("correct_status")
    public EssayStatus correctStatus;

    /**
     * 润色阶段
     */
    @SerializedName("polish_status")
    public EssayStatus polishStatus;

    /**
     * 建议生成阶段
     */
    @SerializedName("advice_status")
    public EssayStatus adviceStatus;

    /**
     * 完成时间
     */
    @SerializedName("finish_time")
    public long finishTime;

    /**
     * Bundles the essay id, business id, image URIs, texts and subject under retry_params.
     */
    @SerializedName("retry_params")
    public EssayRetryParams retryParams;

    @SerializedName("report_schema")
    public String reportSchema;

    /**
     * 业务方科目
     */
    public Subject subject;

    /**
     * 包含每个维度评分和评语
     */
    @SerializedName("cn_correct_report")
    public CnCorrectReport cnCorrectReport;
}
