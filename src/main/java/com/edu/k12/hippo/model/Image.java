/*
 * Image descriptor with urls at several sizes, a uri, a format and pixel dimensions; snake_case
 * keys such as "image_url" map to camelCase fields through SerializedName.
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("image_url")
  public String imageUrl;
  public String template;
  @SerializedName("large_url")
  public String largeUrl;
  @SerializedName("middle_url")
  public String middleUrl;
  @SerializedName("small_url")
  public String smallUrl;
  public String format;
  /**
   * The primitive int and boolean fields stay 0 or false when their key is missing from the JSON.
   */
  public int width;
  public int height;
  @SerializedName("is_signed")
  public boolean isSigned;
  @SerializedName("is_dynamic")
  public boolean isDynamic;
  @SerializedName("image_uri")
  public String imageUri;
}
