// Stand-in for the UI kit's dimension helper that SaveToWrongBookGridSpacingDecoration imports (uikit): turns a dp value into pixels by the screen's density.
package uikit

import android.content.res.Resources

fun Int.toDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
