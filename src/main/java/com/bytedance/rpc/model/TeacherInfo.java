/*
 * Describes a teacher as shown in a lesson: ids, nickname, avatar and bust as Image objects, tags,
 * per-lesson sticker details, and several pictures given as plain URL strings. Gson fills the
 * annotated fields from snake_case keys and avatar, bust and tags from keys of the same name. An
 * absent key leaves its field null, or 0 for teacherId.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeacherInfo implements Serializable {
	private static final long serialVersionUID = 0L;
	@SuppressWarnings("unused")
	private static Class fieldTypeClassRef = FieldType.class;
	
	/**
	 * 老师ID
	 * 
	 */
	
	@SerializedName("teacher_id")
	public long teacherId;
	
	/**
	 * 老师编号
	 * 
	 */
	
	@SerializedName("teacher_number")
	public String teacherNumber;
	
	/**
	 * 老师昵称
	 * 
	 */
	
	@SerializedName("nick_name")
	public String nickName;
	
	/**
	 * 老师头像
	 * 
	 */
	
	public Image avatar;
	
	/**
	 * 老师半身像
	 * 
	 */
	
	public Image bust;
	
	/**
	 * 老师标签
	 * 
	 */
	
	public List<String> tags;
	
	/**
	 * 老师在当前课每种情绪类型的详情
	 * 
	 */
	
	@SerializedName("lesson_teacher_stickers")
	public List<LessonTeacherSticker> lessonTeacherStickers;
	
	/**
	 * 点赞“didi 出现图”(选中)
	 * 
	 */
	
	@SerializedName("like_img")
	public String likeImg;
	
	/**
	 * 点踩“didi 出现图”（选中）
	 * 
	 */
	
	@SerializedName("dislike_img")
	public String dislikeImg;
	
	/**
	 * “didi”出现图(面板结果)
	 * 
	 */
	
	@SerializedName("panel_img")
	public String panelImg;
	
	/**
	 * 不会选项主动询问问题弹框“didi”出现图
	 * 
	 */
	
	@SerializedName("question_ask_img")
	public String questionAskImg;
}
