/*
 * Shows a list of plugin modules in a dialog anchored to the bottom, as tall as the screen, with a
 * white background and full dim. A title bar sits above a GroupModuleLayout filled with
 * groupModules, and the bar's left button dismisses the dialog. The title comes from the first
 * module's groupName, and dismissing removes all modules from the layout.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.ies.stark.plugin.PluginModule

class GlobalGroupDialog(
    context: Context,
    private val groupModules: List<PluginModule>?,
) : BaseDebugDialog(context) {

    var groupModuleLayout: GroupModuleLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window is styled here, before setContentView. Its height is set to the screen's
        // pixel height, so the dialog covers the whole screen.
        window?.let { window ->
            val screenHeight = context.resources.displayMetrics.heightPixels

            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            window.setDimAmount(1f)
            window.setWindowAnimations(2131886966)

            val decorView = window.decorView
            // Zeroing the decor padding, together with MATCH_PARENT width, lets the content span
            // the window edge to edge.
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = screenHeight
                horizontalMargin = 0f
            }
            window.attributes = layoutParams
        }

        val mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL

        val titleBar = TitleBar(context)
        titleBar.setBackgroundColor(context.resources.getColor(android.R.color.black))
        titleBar.setTitleColor(context.resources.getColor(2131100359))
        titleBar.setLeftImageResource(2131232344)
        titleBar.setLeftClickListener {
            dismiss()
        }

        mainLayout.addView(titleBar)

        groupModuleLayout = GroupModuleLayout(context)
        mainLayout.addView(groupModuleLayout)

        setContentView(mainLayout)
        // A null list leaves the title empty and the layout unfilled. An empty list still reaches
        // setGroupModules but sets no title.
        groupModules?.let {
            if (groupModules.isNotEmpty()) {
                titleBar.setTitle(groupModules[0].groupName ?: "")
            }
            groupModuleLayout?.setGroupModules(it)
        }

        setOnDismissListener {
            groupModuleLayout?.removeAllModules()
        }
    }
}
