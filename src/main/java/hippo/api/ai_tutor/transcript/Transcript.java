/*
 * A video transcript, held as a list of timed TranscriptSegment entries.
 */
package hippo.api.ai_tutor.transcript;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class Transcript implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    /**
     * 转录分段列表
     */
    public List<TranscriptSegment> segments;
}
