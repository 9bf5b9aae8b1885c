package com.ixlaren.photo.take

import com.google.gson.annotations.SerializedName

/**
 * 搜题tab切换
 */
data class SearchModeChangeEvent(@SerializedName(value = "searchTabIndex") val searchTabIndex: Int?)
