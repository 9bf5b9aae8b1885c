/*
 * Serializable message payload that holds a single text string and has no other fields or
 * behavior.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class LoadingContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String text;
    private static final long serialVersionUID = 0L;
}
