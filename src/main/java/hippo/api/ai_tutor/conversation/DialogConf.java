/*
 * Holds a single dialog tip string under the JSON key tip, which is null when the key is absent.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class DialogConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  public String tip;
}
