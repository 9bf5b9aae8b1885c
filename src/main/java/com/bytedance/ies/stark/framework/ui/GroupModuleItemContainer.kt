/*
 * Frame that shows one plugin of a group: a title bound from module and a moduleView frame holding
 * the plugin's view. Setting module refreshes the title at once, and showModuleView clears the
 * frame and moves the given view into it, detaching the view from any other parent first.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.ies.stark.plugin.PluginModule

class GroupModuleItemContainer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ModuleContainer(context, attrs, defStyleAttr) {

    var module: PluginModule? = null
        set(value) {
            field = value
            bindModule()
        }

    override fun showModuleView(view: View) {
        findViewById<FrameLayout>(R.id.moduleView).removeAllViews()
        val parentView = view.parent as? ViewGroup
        if (parentView != null && parentView != findViewById<FrameLayout>(R.id.moduleView)) {
            // A view can have only one parent, so addView below would throw if it were still
            // attached elsewhere.
            parentView.removeView(view)
        }
        findViewById<FrameLayout>(R.id.moduleView).addView(view)
    }

    override fun initView() {
        // Passing this as the root attaches the layout here, so the findViewById calls above find
        // its children.
        mInflater.inflate(2131624608, this)
    }

    private fun bindModule() {
        findViewById<TextView>(R.id.tv_module_title).text = module?.pluginName
    }

}
