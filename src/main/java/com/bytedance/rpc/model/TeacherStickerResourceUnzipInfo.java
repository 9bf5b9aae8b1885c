/*
 * Holds two addresses used after a sticker resource is unpacked: a config JSON URL and an MP4 URL.
 * mp4Url may be an empty string, or null if its key is absent, so check for both.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherStickerResourceUnzipInfo implements Serializable {
	private static final long serialVersionUID = 0L;
	@SuppressWarnings("unused")
	private static Class fieldTypeClassRef = FieldType.class;
	
	/**
	 * 素材配置文件地址
	 * 
	 */
	
	@SerializedName("config_json_url")
	public String configJsonUrl;
	
	/**
	 * mp4资源地址 （缺失 为空字符串）
	 * 
	 */
	
	@SerializedName("mp4_url")
	public String mp4Url;
}
