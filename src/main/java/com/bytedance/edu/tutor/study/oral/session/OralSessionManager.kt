/*
 * Resets shared select state by setting OralSelectModel.oralSelectLastExpandId to -1L.
 */
package com.bytedance.edu.tutor.study.oral.session

import com.bytedance.edu.tutor.study.oral.model.OralSelectModel

object OralSessionManager {
    fun resetSession(){
        OralSelectModel.oralSelectLastExpandId = -1L
    }
}
