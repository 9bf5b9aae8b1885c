/*
 * Holds four integers in two pairs, a time count with its unit and an item count with its unit.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Rule(

	@SerializedName("time_num")
	var timeNum: Int,

	@SerializedName("time_unit")
	var timeUnit: Int,

	@SerializedName("item_num")
	var itemNum: Int,

	@SerializedName("item_unit")
	var itemUnit: Int
	) : Serializable
