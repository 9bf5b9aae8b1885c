/*
 * TabLayout subclass that accepts only TabItem children; each of the three addView overloads shown
 * drops any other view, null included, instead of passing it to the parent.
 */
package com.ixlaren.photo.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.tabs.TabItem
import com.google.android.material.tabs.TabLayout

class FixTabLayout @JvmOverloads constructor(context: Context,attributeSet: AttributeSet): TabLayout(context,attributeSet) {

    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * A non-TabItem child is ignored without any error.
     */
    override fun addView(child: View?, width: Int, height: Int) {
        if (child is TabItem)
            super.addView(child, width, height)
    }

    override fun addView(child: View?, index: Int) {
        if (child is TabItem)
            super.addView(child, index, height)
    }

    /**
     * Uses this layout's own current width and height as the child's size, which are both 0 before
     * the first layout pass.
     */
    override fun addView(child: View?) {
        if (child is TabItem)
            super.addView(child, width, height)
    }
}
