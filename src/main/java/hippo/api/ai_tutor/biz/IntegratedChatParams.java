/*
 * Declares an empty, serializable parameter holder for the integrated chat scene; Gson ignores any
 * JSON keys it receives because it has no fields.
 */
package hippo.api.ai_tutor.biz;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class IntegratedChatParams implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

}
