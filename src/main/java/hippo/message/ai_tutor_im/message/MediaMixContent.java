/*
 * Serializable payload whose only field is an ordered list of Media entries, each of which carries
 * its own type and parts.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class MediaMixContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public List<Media> medias;
    private static final long serialVersionUID = 0L;
}
