/*
 * Response holding one recommended card and a status block. card has no @SerializedName, so its
 * JSON key is the field name, card.
 */
package hippo.api.ai_tutor.rec_card;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRecCardDataResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 卡片
     */
    public RecCard card;

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    public StatusInfo statusInfo;
}
