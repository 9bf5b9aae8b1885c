package com.bytedance.edu.tutor.report

import android.app.Activity
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic

/**
 * The page this activity was entered from, as its page statistics report it; null for an activity
 * that keeps none.
 */
fun Activity.enterFrom(): String? = (this as? IPageStatistic)?.getEnterFrom()
