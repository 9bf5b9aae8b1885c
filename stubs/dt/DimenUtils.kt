// Stand-in for the maker's dimension helper (package dt): dp to whole pixels by the screen's density.
package dt

import android.content.res.Resources

object DimenUtils {
    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
