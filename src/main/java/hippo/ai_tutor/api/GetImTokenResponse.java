/*
 * Response carrying the IM token string alongside the StatusInfo; the token uses the plain key
 * "token", with no SerializedName.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetImTokenResponse implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  public String token;
}
