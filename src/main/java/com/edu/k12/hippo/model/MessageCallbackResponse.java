/*
 * Serializable response for the message callback; it carries no fields beyond its static ones.
 */
package com.edu.k12.hippo.model;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class MessageCallbackResponse implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
}
