// Stand-in for the activity tracker (package util): the activity on top, from the app's context holder.
package util

import android.app.Activity
import com.bytedance.edu.tutor.tools.AppContextHolder

object ActivityTracker {
    fun topActivity(): Activity? = AppContextHolder.currentActivity()
}
