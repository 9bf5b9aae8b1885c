/*
 * Gson-mapped model in which each JSON key is bound by @SerializedName to a nullable property that
 * defaults to null, so a missing key leaves its property null instead of failing; nested values
 * reuse other model types.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Since every parameter has a default, Kotlin also emits a no-argument constructor; list
 * properties may hold null elements, so check both the list and each entry.
 */
data class PointInfo(
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("main_image")
    var mainImage: Image? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("sub_title")
    var subTitle: String? = null,
    @SerializedName("point_type")
    var pointType: PointType? = null,
    @SerializedName("duration")
    var duration: String? = null,
    @SerializedName("prompts")
    var prompts: List<String?>? = null,
    @SerializedName("introduce_module")
    var introduceModule: IntroduceModule? = null,
    @SerializedName("representative_works_module")
    var representativeWorksModule: List<RepresentativeWorks?>? = null,
    @SerializedName("try_module")
    var tryModule: TryModule? = null
) : Serializable
