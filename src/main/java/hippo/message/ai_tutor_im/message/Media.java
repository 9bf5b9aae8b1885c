/*
 * One entry of a mixed-media message: an integer media type next to optional rich text, image and
 * video parts.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable
{
    private static Class fieldTypeClassRef = FieldType.class;
    /**
     * Gson maps this field to the media_type key; the value is a raw int, not tied to an enum in
     * this class.
     */
    @SerializedName("media_type")
    public int mediaType;
    public RichTextContent text;
    public ImageContent image;
    public VideoContent video;
    private static final long serialVersionUID = 0L;
}
