// Stand-in for a view helper library (package util): shows, hides and sizes views.
package util

import android.view.View

object ViewUtils {
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    fun setHeight(view: View?, height: Int) {
        view ?: return
        view.layoutParams = view.layoutParams?.apply { this.height = height }
    }
}
