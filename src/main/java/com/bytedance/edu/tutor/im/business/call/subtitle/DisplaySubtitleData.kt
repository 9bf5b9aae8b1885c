/*
 * Carries subtitle text and display type, plus a mutable label kept outside equality.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import com.valreria.audio.call.subtitle.DisplayType

data class DisplaySubtitleData(val data: String = "", val displayType: DisplayType = DisplayType.REPLY){
    var label: String? = null
}
