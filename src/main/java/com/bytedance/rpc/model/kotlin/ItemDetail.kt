/*
 * Holds one item record exchanged as JSON, where each property is tied by Gson's SerializedName to
 * a capitalized JSON key such as "ItemId" instead of its Kotlin name. The class is also Java
 * Serializable, so instances can be written out as a whole.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first five properties must be supplied when constructing in code, while the other sixteen
 * default to null. Equality, hashCode and copy cover all twenty-one properties. Java serialization
 * of an instance works only if any referenced Video, StructDetail, ItemCategory or ItemPoint
 * values are serializable too.
 */
data class ItemDetail (

    @SerializedName("ItemId")
    var itemId : Long,
    @SerializedName("ItemContent")
    var itemContent : String,
    @SerializedName("Answer")
    var answer : String,
    @SerializedName("Hint")
    var hint : String,
    @SerializedName("Remark")
    var remark : String,

    @SerializedName("Type")
    var type : Int? = null,
    @SerializedName("Subject")
    var subject : Int? = null,
    @SerializedName("IsMain")
    var isMain : Boolean? = null,
    @SerializedName("Videos")
    var videos : List<Video>? = null,
    @SerializedName("StructDetail")
    var structDetail : StructDetail? = null,
    @SerializedName("SubItemId")
    var subItemId : Long? = null,
    @SerializedName("MainItemId")
    var mainItemId : Long? = null,
    @SerializedName("Category")
    var category : ItemCategory? = null,
    @SerializedName("Extra")
    var extra : Map<String, String>? = null,
    @SerializedName("Grade")
    var grade : Int? = null,
    @SerializedName("IsPageSearch")
    var isPageSearch : Boolean? = null,
    @SerializedName("StructQuestion")
    var structQuestion : String? = null,
    @SerializedName("ItemPoints")
    var itemPoints : List<ItemPoint>? = null,
    @SerializedName("Difficulty")
    var difficulty : Int? = null,
    @SerializedName("TeachItemType")
    var teachItemType : Int? = null,
    @SerializedName("Version")
    var version : Int? = null
) : Serializable
