/*
 * Request to run OCR on essay images, given as URI strings under img_uri_list, with an OCR scene
 * and a subject.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EssayOCRRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    @SerializedName("img_uri_list")
    public List<String> imgUriList;

    public OCRScene scene;

    public Subject subject;
}
