// Stand-in for SmartRefreshLayout 1.x's footer interface (shipped under the shortened package m51): what a load-more footer view answers to the layout.
package m51

import android.view.View
import com.scwang.smartrefresh.layout.constant.RefreshState
import n51.b

interface e_2 {
    /** The footer is pulled: percent of its height, offset and height in pixels. */
    fun b(percent: Float, offset: Int, footerHeight: Int)

    /** Shows whether there is no more data; answers whether the footer shows it. */
    fun a(isNoMoreData: Boolean): Boolean

    /** A load of more items starts. */
    fun n(refreshLayout: i_2, height: Int, maxDragHeight: Int)

    /** The footer moves while dragged or released. */
    fun d(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int)

    /** The footer is released and loading begins. */
    fun q(refreshLayout: i_2, height: Int, maxDragHeight: Int)

    fun o(refreshLayout: i_2, oldState: RefreshState, newState: RefreshState)

    fun getView(): View

    fun getSpinnerStyle(): b

    /** The footer is set up in the layout, with the kernel that moves it. */
    fun k(kernel: h_2, height: Int, maxDragHeight: Int)

    /** The load ends; answers how long, in milliseconds, the footer stays before it goes. */
    fun s(refreshLayout: i_2, success: Boolean): Int

    fun setPrimaryColors(vararg colors: Int)

    /** Whether the footer can be dragged sideways. */
    fun c(): Boolean
}
