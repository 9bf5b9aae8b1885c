/*
 * Voice call settings mapped by Gson; the remind time is 30 when its key is absent.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class CallConfigSettingsData(
	@SerializedName("long_time_remind_time")
	val callRemindTime: Float = 30f,
)
