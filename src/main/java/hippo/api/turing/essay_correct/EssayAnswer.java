/*
 * A student's essay answer, made of text for the question and the essay plus a list of image
 * references for each. The lists hold strings, not image data.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EssayAnswer implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    @SerializedName("essay_question_content")
    public String essayQuestionContent;

    @SerializedName("essay_content")
    public String essayContent;

    @SerializedName("essay_question_images")
    public List<String> essayQuestionImages;

    @SerializedName("essay_content_images")
    public List<String> essayContentImages;
}
