/*
 * Parameters stored with an essay: its id, business id, question and content image URIs, question
 * and essay text, and subject. The image lists here are URIs, while CreateEssayResponse returns
 * image URLs.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EssayRetryParams implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * A primitive long, so it reads as 0 when essay_id is absent.
     */
    @SerializedName("essay_id")
    public long essayId;

    @SerializedName("biz_id")
    public String bizId;

    @SerializedName("essay_question_images_uri")
    public List<String> essayQuestionImagesUri;

    @SerializedName("essay_content_images_uri")
    public List<String> essayContentImagesUri;

    @SerializedName("essay_question_content")
    public String essayQuestionContent;

    @SerializedName("essay_content")
    public String essayContent;

    /**
     * 学科
     */
    public Subject subject;
}
