// Stand-in for the maker's view and coroutine helpers (package dt): hide a view, dp to pixels, launch a block off the caller.
package dt

import android.content.res.Resources
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun View.hide() {
    visibility = View.GONE
}

fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

private val helperScope = CoroutineScope(SupervisorJob())

fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    helperScope.launch(context, block = block)
