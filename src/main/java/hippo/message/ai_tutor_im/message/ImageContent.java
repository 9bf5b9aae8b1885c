/*
 * Gson-mapped image description: uri, url and int width and height keyed by field name, plus three
 * size-specific url strings under snake_case keys.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageContent implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String uri;

  public String url;

  /**
   * An absent key leaves width and height at 0.
   */
  public int width;

  public int height;

  @SerializedName("large_size_image_url")
  public String largeSizeImageUrl;

  @SerializedName("middle_size_image_url")
  public String middleSizeImageUrl;

  @SerializedName("small_size_image_url")
  public String smallSizeImageUrl;

}
