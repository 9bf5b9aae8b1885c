/*
 * Holds where a wiki entry sits in a transcript, as a list of start positions under the JSON key
 * start_pos, so one entry can carry several positions.
 */
package hippo.api.ai_tutor.faq;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WikiPosition implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 卡点起始位置
     */
    @SerializedName("start_pos")
    public List<Integer> startPos;
}
