// Stand-in for the application-context helper (package appcontext): the application's context, from the app's context holder.
package appcontext

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContextHolder

object ApplicationScope {
    fun getContext(): Context = AppContextHolder.getContext()
}
