// Stand-in for the hidden developer entry of another version (hiddenentry): this version has no such page, so opening it only logs the request.
package hiddenentry

import android.app.Activity
import android.util.Log

object HiddenEntryLauncher {
    fun open(activity: Activity) {
        Log.i("HiddenEntryLauncher", "hidden entry requested from ${activity.javaClass.simpleName}")
    }
}
