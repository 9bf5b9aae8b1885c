/*
 * Optional hooks with empty default bodies, plus TitleInfo, which setDataSource copies from each
 * source.
 */
package com.bytedance.edu.tutor.mediaTool.video

interface VideoLayerControl {
    fun setBackClickInterceptor(interceptor: () -> Boolean) {
    }

    fun setVideoComponentsEnable(enable: Boolean) {
    }

    data class TitleInfo(val name: String = "")
}
