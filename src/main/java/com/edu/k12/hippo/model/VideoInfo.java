/*
 * Video descriptor with a url, a cover url, a vid string, a model string and an int duration; an
 * absent "duration" key leaves the duration at 0.
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoInfo implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("video_url")
  public String videoUrl;
  public String vid;
  public int duration;
  @SerializedName("video_model")
  public String videoModel;
  @SerializedName("video_cover_url")
  public String videoCoverUrl;
}
