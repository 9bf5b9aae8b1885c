/*
 * Serializable payload that holds a single system text string and has no other fields.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class SystemContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String text;
    private static final long serialVersionUID = 0L;
}
