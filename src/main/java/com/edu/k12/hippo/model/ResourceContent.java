/*
 * Content item tagged with a MaterialType that can hold text, an image, a video or an audio entry,
 * plus an int "tran_status" value; audio reuses the VideoInfo shape.
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.kotlin.MaterialType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResourceContent implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("material_type")
  public MaterialType materialType;
  public String text;
  public Image image;
  public VideoInfo video;
  public VideoInfo audio;
  @SerializedName("tran_status")
  public int tranStatus;
}
