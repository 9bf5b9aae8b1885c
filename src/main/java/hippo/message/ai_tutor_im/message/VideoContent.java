/*
 * Video part of a Media entry: a cover image, a video model and a vid, each kept as a string.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    /**
     * coverImg and videoModel are read from the snake_case keys; vid uses its field name directly.
     */
    @SerializedName("cover_img")
    public String coverImg;
    @SerializedName("video_model")
    public String videoModel;
    public String vid;
    private static final long serialVersionUID = 0L;
}
