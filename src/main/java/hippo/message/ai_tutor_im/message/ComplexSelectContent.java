/*
 * Holds a text string and a list of Opt buttons. Neither field is annotated, so Gson keys both by
 * their field names.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class ComplexSelectContent implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String text;

  public List<Opt> buttons;

}
