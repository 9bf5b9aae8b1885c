package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @param imageUri: 图片uri, 用于后端生成图片地址
 * @param imageUrl: 图片的服务地址
 * @param width: 图片宽
 * @param height: 图片高
 * @param format: 图片格式
 * @param largeUrl: 大图地址, 由后端插入
 * @param middleUrl: 中图地址, 由后端插入
 * @param smallUrl: 小图地址, 由后端插入
 * @param isDynamic: 是否录播
 * @param isSigned: 是否需要签名,游客模式下无法获取签名图片，接口返回decorator,仅表示此场景已设置字段
 */
data class Image(
    @SerializedName("image_uri")
    var imageUri: String,

    @SerializedName("image_url")
    var imageUrl: String,

    @SerializedName("width")
    var width: Int? = null,

    @SerializedName("height")
    var height: Int? = null,

    @SerializedName("format")
    var format: String? = null,

    @SerializedName("large_url")
    var largeUrl: String? = null,

    @SerializedName("middle_url")
    var middleUrl: String? = null,

    @SerializedName("small_url")
    var smallUrl: String? = null,

    @SerializedName("is_dynamic")
    var isDynamic: Boolean? = null,

    @SerializedName("is_signed")
    var isSigned: Boolean? = null,

    @SerializedName("template")
    var template: String? = null,

    @SerializedName("image_base64")
    var imageBase64: String? = null
) : Serializable
