/*
 * One wiki entry, as carried in search results and recommendation cards. Fields without
 * @SerializedName keep their Java names in JSON. position_status uses FAQPositionStatus codes, and
 * Gson leaves the field null when a code has no matching constant.
 */
package hippo.api.ai_tutor.faq;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Wiki implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * Wiki 唯一 id
     */
    public long id;

    /**
     * Wiki 知识点标题
     */
    public String title;

    /**
     * Wiki 在转录中位置
     */
    public WikiPosition position;

    /**
     * Wiki 类别列表
     */
    public List<WikiType> type;

    /**
     * 位置信息类别
     */
    @SerializedName("position_status")
    public FAQPositionStatus positionStatus;
}
