/*
 * One timed span of transcript text. Its start and end times are milliseconds held as longs, under
 * the JSON keys start_time_ms and end_time_ms.
 */
package hippo.api.ai_tutor.transcript;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TranscriptSegment implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 开始时间(毫秒)
     */
    @SerializedName("start_time_ms")
    public long startTimeMs;

    /**
     * 结束时间(毫秒)
     */
    @SerializedName("end_time_ms")
    public long endTimeMs;

    /**
     * 转录文本
     */
    public String text;
}
