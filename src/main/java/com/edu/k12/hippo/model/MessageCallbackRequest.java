/*
 * Callback message holding raw key and value bytes as ByteBuffers plus a Header, read from the
 * capitalized JSON keys "Key", "Value" and "Headers".
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MessageCallbackRequest implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("Key")
  public ByteBuffer key;
  @SerializedName("Value")
  public ByteBuffer value;
  @SerializedName("Headers")
  public Header headers;
}
