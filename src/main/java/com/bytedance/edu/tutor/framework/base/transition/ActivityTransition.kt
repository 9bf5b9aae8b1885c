/*
 * Applies paired slide animations to activity switches. The right variant slides the new page in
 * from the right, and the left variant reverses this when a page closes.
 */
package com.bytedance.edu.tutor.framework.base.transition

import android.app.Activity
import com.brisabex.hippo.R

class ActivityTransition {
    fun applyRightSlideTransition(activity: Activity) {
        activity.overridePendingTransition(R.anim.base_transition_activity_slide_in_right, R.anim.base_transition_activity_slide_out_left)
    }

    fun applyLeftSlideTransition(activity: Activity) {
        activity.overridePendingTransition(R.anim.base_transition_activity_slide_in_left, R.anim.base_transition_activity_slide_out_right)
    }
}
