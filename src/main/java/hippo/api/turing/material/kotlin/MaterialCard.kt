package hippo.api.turing.material.kotlin

import com.bytedance.rpc.model.kotlin.Image
import com.bytedance.rpc.model.kotlin.MaterialStyleType
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
 * 素材信息卡片
 * */
data class MaterialCard (
	/*
	 * 素材id
	 * */
	@SerializedName("material_id")
	var materialId: Long,
	/*
	 * 样式类型
	 * */
	@SerializedName("style_type")
	var styleType: MaterialStyleType,
	/*
	 * 学段
	 * */
	@SerializedName("grade")
	var grade: Grade? = null,
	/*
	 * 字数
	 * */
	@SerializedName("word_count")
	var wordCount: Int,
	/*
	 * 学科
	 * */
	@SerializedName("department")
	var department: Department? = null,
	/*
	 * 分类标签
	 * */
	@SerializedName("key_words")
	var keyWords: MutableList<String>? = null,
	/*
	 * 标题
	 * */
	@SerializedName("title")
	var title: String? = null,
	/*
	 * 文本内容
	 * */
	@SerializedName("content")
	var content: String,
	/*
	 * 封面图
	 * */
	@SerializedName("cover_image")
	var coverImage: Image
) : Serializable
