// Stand-in for the maker's view helpers (package ah): show a view, run a block on a click.
package ah

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.onClick(block: (View) -> Unit) {
    setOnClickListener(block)
}
