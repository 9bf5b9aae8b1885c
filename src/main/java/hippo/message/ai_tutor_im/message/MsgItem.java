/*
 * One item of message content; Gson keeps each attribute (number, label, text, style and type) as
 * a string under its snake_case key.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgItem implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    // 列表编号
    @SerializedName("item_number")
    public String itemNumber;
    @SerializedName("item_label")
    public String itemLabel;
    // 文字内容
    @SerializedName("item_text_content")
    public String itemTextContent;
    /**
     * Style and type are plain strings, not enums, so Gson passes through any value without
     * checking it.
     */
    @SerializedName("item_style")
    public String itemStyle;

    @SerializedName("item_type")
    public String itemType;
    private static final long serialVersionUID = 0L;
}
