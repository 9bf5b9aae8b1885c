/*
 * Describes one selectable option as a record that Gson maps field by field from snake_case JSON
 * keys through @field:SerializedName. It is Serializable so the whole object, including its nested
 * AssociatedItem, can go through Java serialization. Its properties cover identity and type,
 * several text variants, click behaviour and the chosen state, plus nullable codes that are
 * defined elsewhere.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * optId, optType, optCont, afterClickType and hasChoosen have no default, so Kotlin generates no
 * no-argument constructor. Gson then builds the object without running the constructor, and a key
 * missing from the JSON leaves that field null, 0 or false whatever its declared type.
 */
data class Opt(

	@field:SerializedName("opt_id")
	var optId: Int,

	@field:SerializedName("opt_type")
	var optType: Int,

	@field:SerializedName("opt_cont")
	var optCont: String,

	@field:SerializedName("opt_icon")
	var optIcon: String? = null,

	@field:SerializedName("opt_after_click_cont")
	var optAfterClickCont: String? = null,

	@field:SerializedName("opt_full_cont")
	var optFullCont: String? = null,

	@field:SerializedName("after_click_type")
	var afterClickType: Int,

	@field:SerializedName("has_choosen")
	var hasChoosen: Boolean,

	@field:SerializedName("associated_item")
	var associatedItem: AssociatedItem? = null,

	@field:SerializedName("jump_schema")
	var jumpSchema: String? = null,

	@field:SerializedName("intend")
	var intend: Int? = null,

	@field:SerializedName("sub_intend")
	var subIntend: Int? = null,

	@field:SerializedName("treasure_chest_item_type")
	var treasureChestItemType: Int? = null,

	@field:SerializedName("sub_title")
	var subTitle: String? = null,

	@field:SerializedName("color")
	var color: String? = null,

	@field:SerializedName("can_show_in_placeholder")
	var canShowInPlaceholder: Boolean? = null,

	@field:SerializedName("ext")
	var ext: Map<String, String>? = null,

	@field:SerializedName("trigger")
	var trigger: Int? = null
):Serializable
