/*
 * Holds one knowledge point's review difficulty and type, its study order and two long ids as
 * public fields that Gson fills from snake_case keys. An absent numeric key leaves 0, and an
 * absent or unknown enum code leaves null.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//? TL知识点
public class TLknowledgeStruct implements Serializable {
	private static final long serialVersionUID = 0L;
	@SuppressWarnings("unused")
	private static Class fieldTypeClassRef = FieldType.class;
	
	/**
	 * 复习难度
	 * 
	 */
	
	@SerializedName("review_difficulty")
	public ReviewDifficulty reviewDifficulty;
	
	/**
	 * 复习类型
	 * 
	 */
	
	@SerializedName("review_type")
	public ReviewType reviewType;
	
	/**
	 * 学习顺序
	 * 
	 */
	
	@SerializedName("study_order")
	public int studyOrder;
	
	/**
	 * TL类型的知识点id
	 * 
	 */
	
	@SerializedName("tl_knowledge_id")
	public long tlKnowledgeId;
	
	/**
	 * 业务树id
	 * 
	 */
	
	@SerializedName("business_tree_id")
	public long businessTreeId;
}
