/*
 * A debugging panel view that sorts plugin modules into tabs, shows the chosen tab's view in a
 * content frame and lets a hosting dialog be dragged by a handle and snapped back into place.
 * Assigning modules runs bindModules, which builds groupModules, installs a fresh tab adapter,
 * reopens the tab remembered for that module type and binds banners. Tab choices live in a
 * companion map keyed by module type, so every container instance shares them. bindDialog turns
 * ctrl_view into a drag handle whose moves shift the window offsets; on release, dropDialog
 * animates offsets back through resetDialog, and detaching removes every module's view.
 */
package com.bytedance.ies.stark.framework.ui

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.WindowDecorViews
import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.remote.IRemoteService
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.ies.stark.plugin.PluginModuleManger
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.StarkGlobalSp
import com.bytedance.ies.stark.util.Task
import com.bytedance.ies.stark.util.ViewUtil

import java.lang.ref.WeakReference

import kotlin.math.abs

import kotlinx.android.synthetic.main.stk_module_container_layout.view.*

import org.json.JSONObject

class InstanceModuleContainer : ModuleContainer {
    /**
     * Each inner list is one tab, and the code reads element 0 of every inner list, so a group is
     * expected to hold at least one module.
     */
    var groupModules: List<List<PluginModule>> = arrayListOf()
    private var resetAnimator: ValueAnimator? = null
    /**
     * Weakly held so this view does not keep the dialog alive; it is read only to dismiss the
     * dialog on a configuration change.
     */
    private var dialogRef: WeakReference<Dialog>? = null
    private val density: Float
    private val bannerHelper = BannerHelper()
    companion object {
        // Last selected tab position per module type, shared by all containers; a missing entry is
        // treated as position 0.
        var selectIndexMap: MutableMap<PluginModule.Type, Int> = mutableMapOf()
    }
    /**
     * Raw screen position of the previous touch event; each move applies only the delta since that
     * event.
     */
    var startX = 0f
    var startY = 0f


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // Turns the dp thresholds in dropDialog into pixels, e.g. 30 dp at density 2.0 is 60 px.
        density = context.resources.displayMetrics.density
    }

    var modules: List<PluginModule>? = null
        set(value) {
            // Each assignment rebuilds the whole panel, including a new tab adapter and banners.
            field = value
            bindModules()
        }

    private fun bindModules() {
        groupModules = PluginModuleManger.getModuleGroups(modules)
        module_header.adapter = ModuleTabAdapter()
        // The remembered index is looked up by the first group's type, and selectTab lowers it to
        // the last group if it is out of range.
        selectTab(selectIndexMap[groupModules[0][0].type] ?: 0)
        // The title prefix comes from the first module of the ungrouped list; a null list or an
        // unlisted type falls to the generic label.
        var type = when (modules?.get(0)?.type) {
            PluginModule.Type.WEB_VIEW -> "WebView"
            PluginModule.Type.LYNX -> "Lynx"
            PluginModule.Type.FLUTTER -> "Flutter"
            PluginModule.Type.RN -> "ReactNative"
            PluginModule.Type.TIMOR -> "小程序"
            else -> "实例"
        }
        tv_module_title.text = "$type${"调试面板"}"

        bannerHelper.bindBanners(
            context, this.module_banner, this.modules
        )
    }

    /**
     * A view can have only one parent, so it is detached from any other ViewGroup before being
     * added here.
     */
    override fun showModuleView(view: View) {
        fl_content.removeAllViews()
        if (view.parent is ViewGroup && view.parent != fl_content) {
            view.parent.let { (it as ViewGroup).removeView(view) }
        }
        // Views of the groups that are not selected are removed before the new view is shown.
        hideModules(false)
        fl_content.addView(view)
    }

    fun getInstanceTableType(): PluginModule.Type {
        // Falls back to GLOBAL only when modules is null; selectTab uses this to pick the
        // analytics event.
        return modules?.get(0)?.type ?: PluginModule.Type.GLOBAL
    }

    private var mCloseClickListener: OnClickListener? = null

    fun setOnCloseClickListener(l: OnClickListener) {
        mCloseClickListener = l
    }

    override fun initView() {
        // The synthetic view properties used below resolve against this inflated layout, so
        // inflation must come first.
        mInflater.inflate(R.layout.stk_module_container_layout, this)

        module_header.layoutManager.let { (it as LinearLayoutManager).orientation = RecyclerView.HORIZONTAL }

        // Content is cleared before the listener runs, so the listener sees an empty frame.
        instance_close.setOnClickListener {
            fl_content.removeAllViews()
            mCloseClickListener?.onClick(it)
        }

        instance_open_play.setOnClickListener {
            Stark.open()
        }

        // Acts only while the debug router is connected; the session comes from the first module's
        // target view, and a non-positive id sends nothing.
        instance_focus_tv.setOnClickListener {
            val service = ServiceManager.getService(IRemoteService::class.java)
            if (service?.debugRouterConnected() == true) {
                val module = modules?.get(0)
                val target = module?.target
                val sessionId = service.getSessionIdByView(target as? View)
                if (sessionId > 0) {
                    val jsonObject = JSONObject()
                    jsonObject.put("session_id", sessionId)
                    service.sendGlobalMessage("selectSession", jsonObject)
                }
            }
        }

        // The persisted flag is read off the UI thread, and the popup is posted back to it; the
        // flag is set right after posting, so the tip appears once across launches.
        Task.executeIO {
            if (!hasFocusTipShow) {
                Task.runOnUiThread {
                    val tip = context.getString(R.string.stk_focus_tip)
                    ViewUtil.popup(tip, instance_focus_tv, 0, 0, -1L)
                }
                hasFocusTipShow = true
            }
        }
    }

    /**
     * Stops a running snap animation from writing to the window, then releases the views of all
     * groups.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetAnimator?.removeAllUpdateListeners()
        hideModules(true)
    }

    fun bindDialog(dialog: Dialog?) {
        // A null dialog leaves the handle without drag behaviour.
        if (dialog != null) {
            dialogRef = WeakReference(dialog)
            dialog.window?.let {
                WindowDecorViews.getDecorView(it)?.setBackgroundColor(Color.WHITE)
            }
            ctrl_view.isClickable = true
            // Returning true consumes every touch on the handle, so it never reaches views
            // underneath.
            ctrl_view.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.rawX
                        startY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Passes the delta, e.g. rawX moving from 100 to 112 moves the window by
                        // 12.
                        moveDialog(dialog, event.rawX - startX, event.rawY - startY)
                        startX = event.rawX
                        startY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        dropDialog(dialog)
                    }
                    else -> {
                    }
                }
                true
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change, such as rotation, dismisses the bound dialog rather than
        // repositioning it.
        dialogRef?.let {
            val dialog = it.get()
            dialog?.dismiss()
        }
    }

    /**
     * Holds the groupModules list present when it is built; bindModules makes a new adapter for
     * each new list.
     */
    inner class ModuleTabAdapter :
            BaseAdapter<List<PluginModule>>(groupModules) {
        init {
            addItemType(0, R.layout.instance_item_tab)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val module = data?.get(position)?.get(0)
            if (module != null) {
                // Captured at bind time; a click compares against it, and notifyDataSetChanged
                // rebinds rows with the new value.
                val selectIndex = selectIndexMap[module.type] ?: 0

                holder.setText(R.id.tab_title, module.groupName ?: module.pluginName)

                holder.getView<View>(R.id.tab_underline).isSelected = (selectIndex == position)

                holder.itemView.setOnClickListener {
                    if (selectIndex != position) {
                        // Stored before notifying, so the rebind underlines the new tab and later
                        // rebinds remember it.
                        selectIndexMap[module.type] = position
                        notifyDataSetChanged()
                        selectTab(position)
                    }
                }
            }
        }
    }

    /**
     * An index at or beyond the group count falls to the last group, e.g. 5 with 3 groups becomes
     * 2.
     */
    fun selectTab(index: Int) {
        val selectIndex = if (index >= groupModules.size) groupModules.size - 1 else index
        val instanceModules: List<PluginModule> = groupModules[selectIndex]
        val groupName = instanceModules[0].groupName
        val pluginName: String?
        val category: String?
        if (groupName.isNullOrEmpty()) {
            instanceModules[0].clickPluginView(this)
            pluginName = instanceModules[0].pluginName
            category = instanceModules[0].categoryName()
        } else {
            val groupModuleLayout = GroupModuleLayout(context)
            groupModuleLayout.groupModules = instanceModules
            showModuleView(groupModuleLayout)
            pluginName = instanceModules[0].groupName?.let {
                it } ?: instanceModules[0].pluginName
            category = instanceModules[0].categoryName()
        }
        // Click events are posted only for Lynx and WebView panels; other types send nothing.
        when (getInstanceTableType()) {
            PluginModule.Type.LYNX -> {
                SlardarUtil.Builder("lynx_table_item_click")
                        .addCategory("plugin_name", pluginName)
                        .addCategory("category_name", category)
                        .build()
                        .post()
            }
            PluginModule.Type.WEB_VIEW -> {
                SlardarUtil.Builder("webview_table_item_click")
                        .addCategory("plugin_name", pluginName)
                        .addCategory("category_name", category)
                        .build()
                        .post()
            }
            else -> {
            }
        }
    }

    /**
     * With release true every module view is removed; otherwise only the group at the saved
     * position keeps its views.
     */
    private fun hideModules(release: Boolean) {
        groupModules.forEachIndexed { index, instanceModules ->
            val selectIndex = selectIndexMap[instanceModules[0].type] ?: 0
            // Groups whose type has no saved index keep the first tab, matching the default.
            if (release || selectIndex == -1 || index != selectIndex) {
                instanceModules.forEach {
                    it.removePluginView()
                }
            }
        }
    }

    /**
     * Backed by global preferences, so every read and write goes to storage rather than a field.
     */
    var hasFocusTipShow: Boolean
        get() = StarkGlobalSp.getBoolean("has_show_focus_tip", false)
        set(value) {
            StarkGlobalSp.putBoolean("has_show_focus_tip", value)
        }


    /**
     * Window offsets count from the gravity edge, so with RIGHT gravity a positive x moves left;
     * e.g. x 40 dragged right by 10 becomes 30.
     */
    fun moveDialog(dialog: Dialog, x: Float, y: Float) {
        val attr = dialog.window?.attributes
        if (attr != null) {
            if ((attr.gravity and Gravity.RIGHT) == Gravity.RIGHT) {
                attr.x = attr.x - x.toInt()
            } else {
                attr.x = attr.x + x.toInt()
            }

            // Same rule vertically: with BOTTOM gravity a larger y moves the window up.
            if ((attr.gravity and Gravity.BOTTOM) == Gravity.BOTTOM) {
                attr.y = attr.y - y.toInt()
            } else {
                attr.y = attr.y + y.toInt()
            }

            dialog.window?.attributes = attr
        }
    }

    /**
     * On release, offsets within 30 dp horizontally or 50 dp vertically animate back to 0, and for
     * windows not anchored right, too-far offsets are pulled back to limits.
     */
    fun dropDialog(dialog: Dialog) {
        val attr = dialog.window?.attributes
        if (attr != null) {
            if (abs(attr.x) < 30 * density) {
                resetDialog(dialog, attr.x, true)
            }
            if (abs(attr.y) < 50 * density) {
                resetDialog(dialog, attr.y, false)
            }
            if ((attr.gravity and Gravity.RIGHT) != Gravity.RIGHT) {
                val widthPixels = context.resources.displayMetrics.widthPixels
                val heightPixels = context.resources.displayMetrics.heightPixels

                // E.g. width 1080 px at density 3 gives a limit of 780; x of 900 yields offset
                // 120, so x animates to 780.
                if (abs(attr.x) > widthPixels - density * 100) {
                    val offset = abs(attr.x) - (widthPixels - 100 * density).toInt()
                    resetDialog(dialog, if (attr.x <= 0) -offset else offset, true)
                }

                val originY = -attr.y
                // Moving up past the window height minus the handle height animates y to exactly
                // minus that difference.
                if (originY > attr.height - ctrl_view.height) {
                    resetDialog(dialog, (attr.height - ctrl_view.height) + attr.y, false)
                }
                val maxY = heightPixels - attr.height
                // A y below heightPixels minus window height animates back to that maximum, since
                // y minus (y minus maxY) equals maxY.
                if (attr.y > maxY) {
                    resetDialog(dialog, attr.y - (maxY), false)
                }
            }

        }
    }

    /**
     * Animates one axis from its current value toward current minus offset over 200 ms, e.g.
     * origin 20 and offset 20 go 20, 10, 0 as progress rises to 1.
     */
    private fun resetDialog(dialog: Dialog, offset: Int, resetX: Boolean) {
        val params = dialog.window?.attributes
        if (params != null) {
            val originAxis = if (resetX) {
                params.x
            } else {
                params.y
            }
            val animator = ValueAnimator.ofFloat(1F)
                    .apply {
                        duration = 200
                        addUpdateListener { animator ->
                            val progress = animator?.animatedValue as Float
                            if (resetX) {
                                params.x = (originAxis - offset * progress).toInt()
                            } else {
                                params.y = (originAxis - offset * progress).toInt()
                            }
                            try {
                                dialog.window?.attributes = params
                            } catch (e: Exception) {
                                // If the window update throws, the listener is removed so the
                                // remaining frames stop writing.
                                animator.removeAllUpdateListeners()
                            }

                        }
                    }
            animator.start()
            // Kept so onDetachedFromWindow can stop it; only the latest animator is held when
            // several axes reset.
            resetAnimator = animator
        }
    }

}
