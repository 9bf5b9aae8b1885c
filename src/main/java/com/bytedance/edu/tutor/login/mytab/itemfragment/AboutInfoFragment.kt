/*
 * Shows an about page: a list of rows that open routed pages or run an update check, followed by a
 * footer row with version text, a link that opens a web page, and a hidden entry reached by rapid
 * taps. onCreateView binds the layout and back button, then initViews builds the list through
 * initListView and sets up a build-info text that copies the release build to the clipboard. Row
 * clicks go from the adapter's item listener to each row's clickCallback. The update row also
 * clears its red point and counts taps toward revealing the build info. Tap counters live in
 * fragment fields for the version text and in a per-bind listener object for the hidden entry.
 */
package com.bytedance.edu.tutor.login.mytab.itemfragment

import android.graphics.Canvas
import android.graphics.Paint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.login.databinding.MineSettingAboutInfoFragmentBinding
import com.bytedance.edu.tutor.login.itemdata.MineSettingSelectedItemData
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.bytedance.router.Router
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.agilelogger.ALog
import hiddenentry.HiddenEntryLauncher
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.log.Logger as Log2
import com.bytedance.edu.tutor.login.itemdata.AboutBottomItemData as AboutVersionItemData
import com.bytedance.edu.tutor.login.itemdata.LoginItemData2 as MineItemData
import com.bytedance.news.common.settings.SettingsManager
import android.os.Looper
import com.edu.tutor.guix.toast.ToastManager
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.edu.tutor.tools.setClickListener

class AboutInfoFragment : BaseFragment() {
    /**
     * Held only between onCreateView and onDestroyView; the recyclerView and buildInfoTextView
     * getters read through it and yield null outside that window.
     */
    private var binding: MineSettingAboutInfoFragmentBinding? = null

    private var appName: String? = null

    /**
     * Set through setAppInfo and shown by the version footer each time that row is bound.
     */
    var versionName: String? = null

    /**
     * Resolved on first access through updateService, so the service lookup waits until the list
     * is built or an update is checked.
     */
    private val updateServiceLazy = lazy {
        getService(UpdateService::class)
    }

    private var adapter: AboutItemAdapter? = null
    /**
     * Points at the update row, which sits at index 0 because it is added first, so clearRedPoint
     * can turn off its red point and refresh just that row.
     */
    private var selectedItem: MineSettingSelectedItemData? = null
    /**
     * State for handleVersionTap, shared by the update row and the version text, so taps on either
     * one count toward the same five.
     */
    private var lastTapTime: Long = 0
    private var tapCount = 0

    /**
     * The adapter is constructed over this same list and initListView refills it with clear, so
     * the click listener's position lookups index into exactly what is shown.
     */
    var items: MutableList<MineItemData> = ArrayList()
    private var selectedIndex: Int = -1

    override fun getLayoutId(): Int = R.layout.mine_setting_about_info_fragment

    override fun isCustomAnimationEnabled(): Boolean = true

    private val recyclerView: RecyclerView?
        get() = binding?.recyclerView

    private val buildInfoTextView: TextView?
        get() = binding?.tvVersion

    private val updateService: UpdateService?
        get() = updateServiceLazy.value

    /**
     * Binds the view produced by the base class instead of inflating again; if the base returns
     * null, binding stays null and every view getter yields null.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle)
        if (onCreateView != null) {
            val mineSettingAboutInfoFragmentBinding = MineSettingAboutInfoFragmentBinding.bind(onCreateView)
            bindBackButton(mineSettingAboutInfoFragmentBinding)
            binding = mineSettingAboutInfoFragmentBinding
        }
        return onCreateView
    }

    /**
     * Dropping the binding once the view is gone keeps later callbacks from touching views that no
     * longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * initListView runs first, then the build-info text is filled; the release build string falls
     * back to empty when AppInfoService is unavailable.
     */
    override fun initViews() {
        super.initViews()
        initListView()

        val appInfoService = getService(AppInfoService::class)
        val releaseBuild = appInfoService?.getReleaseBuild() ?: ""
        buildInfoTextView?.text = "====>>点击复制<<====" + " \n " + releaseBuild
        buildInfoTextView?.let {
            it.setClickListener {
                // The listener may fire after the fragment is detached, so context is checked
                // before requireContext, which would throw without one.
                if (context != null) {
                    (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", releaseBuild))
                    ToastManager.show("信息已复制")
                }
            }
        }
    }

    /**
     * Returns without building anything if the fragment has no context. Builds nine
     * MineSettingSelectedItemData rows and one AboutVersionItemData footer; each routed row opens
     * the route named by its string resource.
     */
    private fun initListView() {
        val context = context ?: return
        val tutorBusinessSettings = SettingsManager.obtain(TutorBusinessSettings::class.java)
        // Missing settings data counts as version code 0. Example: a latest code of 120 against an
        // installed 118 gives true, while 118 against 118 gives false.
        val intValue = tutorBusinessSettings.settingsData?.appLatestVersionCode ?: 0
        val appInfoService = getService(AppInfoService::class)
        val hasNewerLatestVersion = intValue > (appInfoService?.getVersionCode() ?: 0)

        // Computed once when the list is built; the update row's callback captures this value, so
        // later changes are not seen until initListView runs again.
        val hasNewVersion = updateService?.hasNewVersion() == true || hasNewerLatestVersion

        // The only row given a red point, driven by hasNewVersion.
        val item1 = MineSettingSelectedItemData(
            getString(2131886760),
            subTitle = "",
            redPoint = hasNewVersion,
            clickCallback = { checkForUpdate(hasNewVersion) }
        )

        val item2 = MineSettingSelectedItemData(
            getString(2131886736),
            clickCallback = {
                Router.buildRoute(context, getString(2131886737)).open()
            }
        )

        val item3 = MineSettingSelectedItemData(
            getString(2131886759),
            clickCallback = {
                Router.buildRoute(context, getString(2131886994)).open()
            }
        )

        val item4 = MineSettingSelectedItemData(
            getString(2131886750),
            clickCallback = {
                Router.buildRoute(context, getString(2131886664)).open()
            }
        )

        val item5 = MineSettingSelectedItemData(
            getString(2131886742),
            clickCallback = {
                Router.buildRoute(context, getString(2131886743)).open()
            }
        )

        val item6 = MineSettingSelectedItemData(
            getString(2131886733),
            clickCallback = {
                Router.buildRoute(context, getString(2131886265)).open()
            }
        )

        val item7 = MineSettingSelectedItemData(
            getString(2131886753),
            clickCallback = {
                Router.buildRoute(context, getString(2131886754)).open()
            }
        )

        val item8 = MineSettingSelectedItemData(
            getString(2131886745),
            clickCallback = {
                Router.buildRoute(context, getString(2131886746)).open()
            }
        )

        val item9 = MineSettingSelectedItemData(
            getString(2131886752),
            clickCallback = {
                Router.buildRoute(context, getString(2131886744)).open()
            }
        )

        val item10 = AboutVersionItemData(
            getString(2131886752),
            clickCallback = {}
        )

        items.clear()
        items.add(item1)
        // lastIndex right after the first add is 0, which pairs selectedIndex with item1.
        selectedIndex = items.lastIndex
        selectedItem = item1
        items.add(item2)
        items.add(item3)
        items.add(item4)
        items.add(item5)
        items.add(item6)
        items.add(item7)
        items.add(item8)
        items.add(item9)
        items.add(item10)

        val adapter1 = AboutItemAdapter()
        adapter = adapter1
        recyclerView?.adapter = adapter1
        recyclerView?.layoutManager = FixedLinearLayoutManager(context)

        val dividerColor = context.getColor(2131099915)
        // Draws a line along the top edge of each visible child across the parent's inner width,
        // separating the rows. The child at adapter position 0 is skipped, so no line appears
        // above the first row.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint().apply {
                isAntiAlias = true
                color = dividerColor
            }

            override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(canvas, parent, state)

                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)

                    if (position == 0) {
                        continue
                    }

                    canvas.drawLine(
                        parent.paddingLeft.toFloat(),
                        child.top.toFloat(),
                        parent.width.toFloat() - parent.paddingRight,
                        child.top.toFloat(),
                        paint
                    )
                }
            }
        })

        adapter1.setNewData(items)
        adapter1.setOnItemClickListener { _, _, position ->
            val item = items.getOrNull(position) as? MineSettingSelectedItemData
            item?.clickCallback?.invoke()
        }
    }

    /**
     * Wired during onCreateView, before binding is stored; it acts on the host activity only if
     * one is attached.
     */
    private fun bindBackButton(binding: MineSettingAboutInfoFragmentBinding) {
        binding.backIcon.setDebouncedClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Only stores the values. The footer picks up versionName the next time it is bound, so
     * calling this after the list is shown needs a rebind before the new value appears.
     */
    fun setAppInfo(appName: String?, versionName: String?) {
        this.appName = appName
        this.versionName = versionName
    }

    /**
     * The red point is cleared and the tap counted on every press, whether or not an update is
     * found. With no newer version known, a toast from a string resource is shown and no service
     * call is made. Otherwise checkUpdate(true) runs, and its callback reads hasNewVersion again,
     * calling gotoMarketForUpdate only when that second read is false.
     */
    private fun checkForUpdate(hasNewVersion: Boolean) {
        clearRedPoint()
        Log2.info("AboutInfoFragment", "checkUpdate")

        handleVersionTap()

        if (hasNewVersion) {
            updateService?.checkUpdate(true) {
                val hasNewVersion = updateService?.hasNewVersion() == true
                if (!hasNewVersion) {
                    updateService?.gotoMarketForUpdate()
                    Log2.debug("AboutInfoFragment", "跳转应用商店更新")
                } else {
                    Log2.debug("AboutInfoFragment", "hasNewVersion:$hasNewVersion")
                }
            }
        } else {
            ToastManager.show(getString(2131886761))
            Log2.debug("AboutInfoFragment", "已经是最新版本了")
        }
    }

    private fun clearRedPoint() {
        // Guards against a list not yet built (index -1), an index past a shorter rebuilt list,
        // and a red point already off; in those cases no refresh is issued.
        val index = selectedIndex
        val item = selectedItem ?: return

        if (index >= 0 && index < items.size && item.redPoint) {
            item.redPoint = false
            adapter?.notifyItemChanged(index)
        }
    }

    // Shows the build info text after five taps, each within a second of the previous one.
    fun handleVersionTap() {
        val currentTimeMillis = System.currentTimeMillis()
        val j = lastTapTime

        // A gap of 1000 ms or more restarts the count at 1, while the very first tap (lastTapTime
        // 0) just increments. Example: taps at 0, 400, 800, 1200 and 1600 ms reach 5 and show the
        // text; a 1000 ms pause before the fifth tap restarts the count at 1.
        if (currentTimeMillis - j >= 1000 && j != 0L) {
            tapCount = 1
        } else {
            tapCount++
        }

        if (tapCount >= 5) {
            // Resets the count so the next five taps count afresh; the text stays visible.
            tapCount = 0
            buildInfoTextView?.visibility = View.VISIBLE
        }

        lastTapTime = currentTimeMillis
    }

    // Runs the action on the fifth quick tap; the count resets 500 ms after the last tap.
    private class DebouncedClickListener(private val action: () -> Unit) : Runnable {
        private var lastTapTime = 0L
        private var tapCount = 0

        /**
         * Posted 500 ms after each tap. A new tap removes the pending post first, so this reset
         * only runs once tapping stops.
         */
        override fun run() {
            tapCount = 0
        }

        @MainThread
        fun onDebouncedClick(v: View) {
            // check throws IllegalStateException off the main thread, because the counters and
            // view posts are not synchronized.
            check(Looper.myLooper() == Looper.getMainLooper())

            val elapsedRealtime = SystemClock.elapsedRealtime()
            val j = lastTapTime

            // Example: taps at 0, 300, 600, 900 and 1200 ms count 1 to 5 and run the action once.
            // A sixth tap at 1500 ms makes 6, so the action does not repeat until the count
            // restarts.
            if (j == 0L || elapsedRealtime - j < 500) {
                tapCount++
            } else {
                tapCount = 1
            }

            lastTapTime = elapsedRealtime
            v.removeCallbacks(this)
            v.postDelayed(this, 500L)

            if (tapCount == 5) {
                action()
            }
        }
    }

    /**
     * Returns one PadViewConfig built from a layout resource when the view is bound, and an empty
     * list otherwise.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val padViewConfig = mutableListOf<PadViewConfig>()
        binding?.let {
            padViewConfig.add(PadViewConfig(2131427360))
        }
        return padViewConfig
    }

    companion object {}

    /**
     * Inner, so it reads the fragment's items, versionName and handleVersionTap. The library picks
     * a layout from each item's type: 0 for ordinary rows and 3 for the version footer.
     */
    inner class AboutItemAdapter : BaseMultiItemQuickAdapter<MineItemData, BaseViewHolder>(
        items
    ) {
        init {
            addItemType(0, R.layout.mine_setting_item)
            addItemType(3, R.layout.mine_setting_about_info_version_layout)
        }

        /**
         * Each branch also checks the item's class, so an item whose type and class disagree is
         * left unbound.
         */
        override fun convert(baseViewHolder: BaseViewHolder, item: MineItemData?) {
            when (baseViewHolder.itemViewType) {
                0 -> {
                    if (item is MineSettingSelectedItemData) {
                        val data = item

                        baseViewHolder.setText(
                            R.id.mine_centent_text_view,
                            data.title
                        )

                        val subTitle = data.subTitle
                        // A null or empty subtitle hides the sub text, as happens for the update
                        // row's empty subTitle.
                        if (subTitle != null && subTitle.isNotEmpty()) {
                            baseViewHolder.setVisible(R.id.mine_content_sub_text_view, true).setText(
                                R.id.mine_content_sub_text_view,
                                data.subTitle
                            )
                        } else {
                            baseViewHolder.setVisible(R.id.mine_content_sub_text_view, false)
                        }

                        baseViewHolder.setGone(R.id.mine_setting_red_hint_view, data.redPoint)
                    }
                }

                3 -> {
                    if (item is AboutVersionItemData) {
                        val textView2 = baseViewHolder.getView<TextView>(R.id.version_name_text_view)
                        // If setAppInfo was never called, the string template reads "Version:
                        // null".
                        textView2.text = "Version: $versionName"

                        textView2.setOnClickListener {
                            handleVersionTap()
                        }

                        val textView3 = baseViewHolder.getView<View>(R.id.online_icp_text_view)
                        // isAdded is checked because startActivity needs an attached fragment. If
                        // no app can handle the VIEW intent, startActivity throws, and the error
                        // is only logged.
                        textView3.setOnClickListener { view ->
                            if (!isAdded) return@setOnClickListener

                            try {
                                val uri = Uri.parse("https://beian.miit.gov.cn")
                                startActivity(Intent("android.intent.action.VIEW", uri))
                            } catch (e: Exception) {
                                ALog.e("About", "exception:$e")
                            }
                        }

                        val textView4 = baseViewHolder.getView<View>(R.id.merchant_management_text_view)
                        // A new listener is made on each bind, so rebinding the footer drops any
                        // partial tap count.
                        val clickListener = DebouncedClickListener {
                            activity?.let {
                                HiddenEntryLauncher.open(it)
                            }
                        }

                        textView4.setOnClickListener { view ->
                            clickListener.onDebouncedClick(view)
                        }
                    }
                }
            }
        }
    }
}
