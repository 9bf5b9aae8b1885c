/*
 * Mount unit that pairs an integer mount type with an optional Loading and an Opt.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MountUnit implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    /**
     * Gson maps this field to the mount_type key; it is a raw int, not an enum.
     */
    @SerializedName("mount_type")
    public int mountType;
    public Loading loading;
    public Opt opt;
    private static final long serialVersionUID = 0L;
}
