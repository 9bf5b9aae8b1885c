// Stand-in for the dimension helper (package util): dp to pixels by the screen's density.
package util

import android.content.res.Resources

object DimenUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
