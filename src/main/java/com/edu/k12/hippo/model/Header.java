/*
 * Message header record whose fields map to capitalized JSON keys such as "Topic" and "Offset";
 * MessageCallbackRequest carries it as its headers.
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Header implements Serializable{
  
  /**
   * Fixed serialization version; changing it makes earlier serialized instances fail to
   * deserialize.
   */
  private static final long serialVersionUID = 0x0000000000000000L;
  /**
   * Static, so neither Java serialization nor Gson writes it as part of the object.
   */
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("Group")
  public String group;
  @SerializedName("Topic")
  public String topic;
  @SerializedName("Partition")
  public String partition;
  @SerializedName("Tag")
  public String tag;
  @SerializedName("BornTime")
  public long bornTime;
  @SerializedName("Offset")
  public long offset;
  @SerializedName("Delay")
  public long delay;
  @SerializedName("EventName")
  public String eventName;
  @SerializedName("BornIP")
  public String bornIP;
  @SerializedName("PSM")
  public String pSM;
  @SerializedName("BornRegion")
  public String bornRegion;
  @SerializedName("LogID")
  public String logID;
  /**
   * Free-form string pairs; null when the JSON key is absent.
   */
  @SerializedName("Extend")
  public Map<String, String> extend;
}
