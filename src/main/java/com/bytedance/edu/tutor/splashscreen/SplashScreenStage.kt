/*
 * Lists the splash screen stages, each holding a Chinese label in stage, plus TOTAL.
 */
package com.bytedance.edu.tutor.splashscreen

enum class SplashScreenStage(val stage: String) {
    REQUEST_DATA("请求数据"),
    CHECK_CACHE("检查缓存"),
    DOWNLOAD_RES("下载素材"),
    ATTACH_VIEW("挂载view"),
    SHOW_ON_SCREEN("开屏页上屏"),
    TOTAL("总共")
}
