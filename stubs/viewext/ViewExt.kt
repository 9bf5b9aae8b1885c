// Stand-in for the maker's view extensions (package viewext): show or hide a view, run a block on a click.
package viewext

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.onClick(block: (View) -> Unit) {
    setOnClickListener(block)
}
