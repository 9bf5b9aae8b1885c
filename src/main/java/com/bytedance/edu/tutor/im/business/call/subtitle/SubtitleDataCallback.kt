/*
 * Callback that receives one DisplaySubtitleData value per call.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

interface SubtitleDataCallback{
    fun onSubtitleData(displaySubtitleData: DisplaySubtitleData)
}
