// Stand-in for the maker's logger (package en): hands each line on to ALog.
package en

import com.ss.android.agilelogger.ALog

object Logger {
    fun e(tag: String, message: String) = ALog.e(tag, message)
}
