/*
 * OCR response: a status block under status_info and the recognition result.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EssayOCRResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    @SerializedName("status_info")
    public StatusInfo statusInfo;

    /**
     * The recognized text comes back as a single string, not as one entry per image.
     */
    @SerializedName("ocr_result")
    public String ocrResult;
}
