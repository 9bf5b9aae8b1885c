package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

/**
 * JSON keys are the field names url and uri, since neither field has a SerializedName.
 */
public class Audio implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String url;
  public String uri;
}
