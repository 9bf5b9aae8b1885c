/*
 * Button description that pairs label text and a schema string with two Image objects: the icon,
 * and a background read from "background_img".
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HippoButton implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String text;
  public Image icon;
  public String schema;
  @SerializedName("background_img")
  public Image backgroundImg;
}
