/*
 * Feedback dialog configuration: the available WritingFeedbackLabel entries, plus the ids of the
 * labels to show first, held as a list of Integer.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.turing.writing.WritingFeedbackLabel;

import java.io.Serializable;
import java.util.List;

public class EssayFbConf implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 对话标签
     */
    @SerializedName("conv_labels")
    public List<WritingFeedbackLabel> convLabels;

    /**
     * 初始展示的对话标签id
     */
    @SerializedName("start_conv_label_ids")
    public List<Integer> startConvLabelIds;
}
