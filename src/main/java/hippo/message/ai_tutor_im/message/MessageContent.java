/*
 * Message body that holds MsgItem entries in a list of lists.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    /**
     * Gson reads this field from msg_items; the outer list holds inner lists, and each inner list
     * holds MsgItem entries.
     */
    @SerializedName("msg_items")
    public List<List<hippo.message.ai_tutor_im.message.MsgItem>> msgItems;
    private static final long serialVersionUID = 0L;
}
