/*
 * Request for an IM token whose only field is the biz_params object, sent under the snake_case key
 * "biz_params".
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;

import java.io.Serializable;

public class GetImTokenRequest implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("biz_params")
  public BizParams bizParams;
}
