/*
 * Builds the two string keys that identify a tapped view. The unique id joins the activity's
 * simple class name, the nearest string tag and the resource entry name. The view path adds a
 * chain of class-name and index segments from the top of the view tree down to the view.
 */
package com.bytedance.edu.tutor.control

import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.ViewUtils
import com.ss.android.agilelogger.ALog

object ViewPathResolver {

    fun getUniqueId(touchView: View): String {
        val activityClsSimpleName = ViewUtils.getActivity(touchView)?.javaClass?.simpleName
        // For example, "MainActivity-card-btn_buy". With no activity the first part is the text
        // "null", and with no tag the middle is empty, as in "MainActivity--btn_buy".
        val uniqueId = "$activityClsSimpleName-${getViewTag(touchView)}-${getResourceName(touchView)}"
        ALog.i("Touchy", "getView -> UniqueId: $uniqueId\n")
        return uniqueId
    }

    fun getViewPath(touchView: View, viewUniqueId: String):String {
        // For example, "MainActivity-card-btn_buy/rootView/LinearLayout[0]/Button[2]".
        val path = "${viewUniqueId}/${buildPathSegment(touchView)}"
        ALog.i("Touchy", "getView -> Path: $path\n")
        return path
    }

    /**
     * Recurses to the parent first and then appends this view's segment. The topmost view adds no
     * segment of its own, because its non-View parent makes it return "rootView".
     */
    private fun buildPathSegment(view: View): String {
        val p = view.parent
        if (p is View) {
            val parent = p as ViewGroup
            val typeName = view.javaClass.simpleName
            try {
                var index:String? = null
                val tag = view.getTag(R.id.alm)
                // An Int tag under R.id.alm replaces the child index, for example tag 5 gives
                // "Button[position5]".
                index = if (null != tag && tag is Int) {
                    "position$tag"
                } else {
                    indexInParent(parent, view).toString()
                }
                val segment = "$typeName[$index]"
                // 递归向上构建，就算遇到中间某层不可见，也会加入拼接中
                return "${buildPathSegment(parent)}/$segment";
            } catch (error: Exception) {
                ALog.e("Touchy", error)
                // An exception at any level makes that level's whole prefix "unknown". A lower
                // level still appends its segment, as in "unknown/Button[2]".
                return "unknown"
            }
        } else {
            // 基础情况：已到达树顶，返回当前 View 作为树顶祖先
            return "rootView"
        }
    }

    // 返回 view 在 group 中的下标，找不到时返回 -1
    private fun indexInParent(group: ViewGroup, view: View):Int {
        val count = group.childCount
        for (i in 0 until count) {
            if (group.getChildAt(i) == view) {
                return i
            }
        }
        // Reached only when the view is not among the group's children.
        return -1
    }
}
