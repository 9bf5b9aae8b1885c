/*
 * Carries two strings, tip and subTip, as public fields; Gson reads subTip from the key sub_tip
 * and tip from a key of the same name, and either stays null when its key is absent.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StillLearnWindow implements Serializable {
	private static final long serialVersionUID = 0L;
	@SuppressWarnings("unused")
	private static Class fieldTypeClassRef = FieldType.class;
	
	/**
	 * 提示词
	 * 
	 */
	
	public String tip;
	
	/**
	 * 副标题
	 * 
	 */
	
	@SerializedName("sub_tip")
	public String subTip;
}
