/*
 * Writing-guidance state: a data string plus several boolean flags, each read from its snake_case
 * JSON key.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WritingGuidance implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String data;
    /**
     * Each flag is a primitive boolean, so if its JSON key is missing Gson leaves the default
     * value false rather than null.
     */
    @SerializedName("topic_input_completed")
    public boolean topicInputCompleted;
    @SerializedName("ocr_required")
    public boolean ocrRequired;
    @SerializedName("is_error_cover")
    public boolean isErrorCover;
    @SerializedName("topic_asked")
    public boolean topicAsked;
    @SerializedName("is_guide")
    public boolean isGuide;
    @SerializedName("is_cqc_reject")
    public boolean isCqcReject;
    private static final long serialVersionUID = 0L;
}
