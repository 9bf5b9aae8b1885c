/*
 * Report detail for one essay: a status block, the full Essay record, and a waiting tip text under
 * waiting_tip.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEssayReportDetailResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    public StatusInfo statusInfo;

    public Essay essay;

    /**
     * 等待文案
     */
    @SerializedName("waiting_tip")
    public String waitingTip;
}
