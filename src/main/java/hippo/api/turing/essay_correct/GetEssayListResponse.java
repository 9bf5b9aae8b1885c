/*
 * One page of essays with a total count and a paging flag, plus a status block.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetEssayListResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    public StatusInfo statusInfo;

    public List<Essay> essays;

    public long total;

    /**
     * A primitive boolean, so it reads as false when has_more is absent.
     */
    @SerializedName("has_more")
    public boolean hasMore;
}
