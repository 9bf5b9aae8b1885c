/*
 * Status block held by each response class in hippo.ai_tutor.api. It carries a status code and
 * message, the server time, an extra string map, and texts shown in a popup or a toast.
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class StatusInfo implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("status_code")
  public int statusCode;
  @SerializedName("status_msg")
  public String statusMsg;
  @SerializedName("server_time")
  public long serverTime;
  public Map<String, String> extra;
  @SerializedName("err_tips") //错误码弹窗时展示
  public String errTips;
  @SerializedName("toast_msg") //错误码toast时展示
  public String toastMsg;
}
