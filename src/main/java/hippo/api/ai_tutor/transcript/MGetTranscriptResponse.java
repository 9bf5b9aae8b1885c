/*
 * Response to a batch transcript request: a status block plus a map from each video id to its
 * Transcript, under the JSON key vid_to_transcript.
 */
package hippo.api.ai_tutor.transcript;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class MGetTranscriptResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    public StatusInfo statusInfo;

    /**
     * vid - 转录 map
     */
    @SerializedName("vid_to_transcript")
    public Map<String,Transcript> vidToTranscript;
}
