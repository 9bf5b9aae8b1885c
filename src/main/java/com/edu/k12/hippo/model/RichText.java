/*
 * Serializable wrapper holding one text string, read from and written to the JSON key "text".
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class RichText implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String text;
}
