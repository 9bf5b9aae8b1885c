/*
 * Describes one teacher sticker asset: a download URL, its file kind as a
 * StickerResourceSuffixType, a description and two separately keyed unzip-info objects.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherStickerResource implements Serializable {
	private static final long serialVersionUID = 0L;
	@SuppressWarnings("unused")
	private static Class fieldTypeClassRef = FieldType.class;
	
	/**
	 * 解压前PNG和js文件地址
	 * 
	 */
	
	public String url;
	
	/**
	 * png + js后缀类型
	 * 
	 */
	
	@SerializedName("suffix_type")
	public StickerResourceSuffixType suffixType;
	
	/**
	 * 贴片资源文件描述信息
	 * 
	 */
	
	public String description;
	
	/**
	 * Read from its own key, apart from unzipInfo below; nothing here keeps the two in step, and
	 * either may be null.
	 */
	@SerializedName("sticker_resource_unzip_info")
	public TeacherStickerResourceUnzipInfo stickerResourceUnzipInfo;
	
	/**
	 * 解压后文件对象
	 * 
	 */
	
	@SerializedName("unzip_info")
	public TeacherStickerResourceUnzipInfo unzipInfo;
}
