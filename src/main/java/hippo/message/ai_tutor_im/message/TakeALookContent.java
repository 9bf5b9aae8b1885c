/*
 * Payload that holds text, an answer string and a list of Opt buttons, all kept as plain public
 * fields.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class TakeALookContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String text;
    public String answer;
    public List<Opt> buttons;
    private static final long serialVersionUID = 0L;
}
