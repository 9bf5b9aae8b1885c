/*
 * Holds an ImageContent, a list of Opt buttons, a description and a title, each keyed in JSON by
 * its own field name.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;
import java.util.List;

public class JumpContent implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  public hippo.message.ai_tutor_im.message.ImageContent image;

  public List<Opt> button;

  public String desc;

  public String title;

}
