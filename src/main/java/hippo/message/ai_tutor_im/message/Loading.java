/*
 * Serializable holder for one content string, used as the loading part of a MountUnit.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class Loading implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String content;
    private static final long serialVersionUID = 0L;
}
