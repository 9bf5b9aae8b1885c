/*
 * Holds an optional TrafficType under the JSON key traffic_type; null unless set.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class TrafficInfo(
        @SerializedName("traffic_type")
        var trafficType: TrafficType? = null
)
