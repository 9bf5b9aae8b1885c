// Stand-in for the activity tracker (package tracker): the activity on top, from the app's context holder.
package tracker

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContextHolder

object ActivityTracker {
    fun getCurrentContext(): Context? = AppContextHolder.currentActivity()
}
