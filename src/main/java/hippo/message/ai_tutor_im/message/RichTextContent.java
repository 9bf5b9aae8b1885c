/*
 * Serializable holder for one rich-text string; Media uses it as its text part.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class RichTextContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String text;
    private static final long serialVersionUID = 0L;
}
