/*
 * Per-page state of an erase, keyed by eraseId and pageId, carrying the original, dewarped and
 * final images, the crop result and a processing status.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only eraseId and pageId are required, and every other field defaults to null, so a page can be
 * built before its images, crop or status exist.
 */
data class ErasePageInfo (
    /** 消除id */
    @SerializedName("erase_id")
    var eraseId: Long,
    /** 消除页的页码（唯一标识） */
    @SerializedName("page_id")
    var pageId: Long,
    /** 页码序号 */
    @SerializedName("page_index")
    var pageIndex: Long? = null,
    /** 原图（标准化参数后的原图） */
    @SerializedName("original_img")
    var originalImg: Image? = null,
    /** 去畸变后的图片 */
    @SerializedName("dewarp_img")
    var dewarpImg: Image? = null,
    /** 最终（OCR处理过的）图片 */
    @SerializedName("final_img")
    var finalImg: Image? = null,
    @SerializedName("crop_result")
    var cropResult: EraseCropResult? = null,
    @SerializedName("status")
    var status: PageProcessStatus? = null,
) : Serializable
