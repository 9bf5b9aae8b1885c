package com.ixlaren.photo.process

import android.graphics.Bitmap

/**
 * picId is the only required field; every other field starts empty or null.
 */
data class PhotoSearchPic(
    val picId: String, //图片id
    var path: String = "", //本地缓存路径
    var oriPath: String? = null, //原图路径
    var base64: String? = null, //base64
    var isCloud: Boolean? = null,//是否从云端获取
    var photoTakePath:String? = null, //外部传入的图片路径使用
    var detectionId:String? = null,//扣题时生成的唯一id
    var cropBitmap: Bitmap? = null //扣题后的区域图片
)
