/*
 * Response carrying a status block and the EssayFbConf with the feedback labels, under status_info
 * and essay_fb_conf.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEssayConfResponse implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    @SerializedName("status_info")
    public StatusInfo statusInfo;

    @SerializedName("essay_fb_conf")
    public EssayFbConf essayFbConf;
}
