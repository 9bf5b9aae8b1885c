/*
 * Batch request for transcripts, listing the video ids under the JSON key vids.
 */
package hippo.api.ai_tutor.transcript;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class MGetTranscriptRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 视频 id 列表
     */
    public List<String> vids;
}
