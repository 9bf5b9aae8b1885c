/*
 * Request to trigger a cold start message in a conversation; it names the conversation and the
 * cold start push by long ids and adds biz_params, and absent ids read as 0.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;

import java.io.Serializable;

public class TriggerColdStartMessageRequest implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("conversation_id")
  public long conversationId;
  @SerializedName("cold_start_push_id")
  public long coldStartPushId;
  @SerializedName("biz_params")
  public BizParams bizParams;
}
