// Stand-in for the maker's view-host contract (package viewhost): a view that a host container adds by itself, with the layout params it wants.
package viewhost

import android.view.ViewGroup

interface ViewHost<T> {
    fun getInstance(): T

    fun defaultLayoutParams(): ViewGroup.LayoutParams
}
