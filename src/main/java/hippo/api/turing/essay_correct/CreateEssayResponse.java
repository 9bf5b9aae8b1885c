/*
 * Result of submitting an essay: the essay id, the recognized content and title, lists of question
 * and content image URLs, and a schema string.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreateEssayResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    @SerializedName("status_info")
    public StatusInfo statusInfo;

    @SerializedName("essay_id")
    public long essayId;

    @SerializedName("essay_content")
    public String essayContent;

    @SerializedName("essay_title")
    public String essayTitle;

    @SerializedName("essay_question_images_url")
    public List<String> essayQuestionImagesUrl;

    @SerializedName("essay_content_images_url")
    public List<String> essayContentImagesUrl;

    public String schema;
}
