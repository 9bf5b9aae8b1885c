/*
 * Serializable payload that holds a title and a content string; neither field is checked or
 * changed here.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class SummaryContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String title;
    public String content;
    private static final long serialVersionUID = 0L;
}
