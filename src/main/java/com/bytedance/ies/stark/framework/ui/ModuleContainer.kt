/*
 * Base for frames that host a plugin's view, themed with Stark_Base for the frame itself and for
 * inflation. Subclasses inflate their own layout in initView and decide in showModuleView(View)
 * where a view goes, while showModuleView(Int) inflates a layout and hands it to that method.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.brisabex.hippo.R

abstract class ModuleContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ContextThemeWrapper(context, R.style.Stark_Base), attrs, defStyleAttr) {
    val mInflater: LayoutInflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.Stark_Base))

    init {
        // Runs from the base constructor before subclass properties are initialized, so initView
        // may use mInflater, declared above, but not subclass fields.
        initView()
    }

    protected abstract fun initView()
    abstract fun showModuleView(view: View)


    fun showModuleView(layoutRes: Int): View {
        // With a null parent the root's layout params are dropped, and the host's addView supplies
        // defaults.
        val moduleView = mInflater.inflate(layoutRes, null)
        showModuleView(moduleView)
        return moduleView
    }

}
