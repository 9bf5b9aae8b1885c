package com.bytedance.android.anniex.prehandle.model

import java.util.HashSet

/**
 * 无入参的url
 */
data class PreHandleConfig(
    var optSchema: String,
    var preHandleMethodsWithOutParam: HashSet<String>
)
