/*
 * Asks for the report detail of one essay by its id. The id is a primitive long, so an omitted
 * essay_id reads as 0.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEssayReportDetailRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    @SerializedName("essay_id")
    public long essayId;
}
