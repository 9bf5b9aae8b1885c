// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.base): the kit view a page was loaded into, with its engine kind; b() is its view.
package com.bytedance.ies.bullet.service.base

import android.view.View
import com.bytedance.ies.bullet.service.base.utils.KitType

open class p(val kitType: KitType, private val view: View?) {
    fun b(): View? = view
}
