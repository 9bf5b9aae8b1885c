/*
 * Selection payload that holds prompt text together with a list of Opt entries offered as buttons.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class SelectContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String text;
    public List<Opt> buttons;
    private static final long serialVersionUID = 0L;
}
