/*
 * Shows a settings screen as a list of tappable rows and a logout button that appears only when
 * the user is signed in. Each row opens either a sub-page fragment in a shared container or a
 * routed page. initView builds the rows once into settingItems, which is also the adapter's data.
 * Two remembered positions, switchStatusIndex and updateItemIndex, let the mode-switch callback
 * and onResume change one row and refresh only that position. Fragments go on the back stack, so
 * back presses pop them before the activity finishes.
 */
package com.bytedance.edu.tutor.login.mytab.itemactivity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.SimpleCallback
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.login.databinding.MineSettingActivityViewBinding
import com.bytedance.edu.tutor.login.itemdata.LoginItemData2
import com.bytedance.edu.tutor.login.itemdata.MineSettingSelectedItemData
import com.bytedance.edu.tutor.login.mytab.itemfragment.AboutInfoFragment
import com.bytedance.edu.tutor.login.mytab.itemfragment.AccountAndSafeFragment
import com.bytedance.edu.tutor.login.mytab.itemfragment.SwitchLoginStatusFragment
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.UserSettingViewModel
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.ParentStatusStore
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.router.Router
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.tutor.guix.toast.ToastManager

/**
 * 设置
 */

class MineSettingActivity : BaseActivity() {
    /**
     * Stays null until initView creates it, so calls through adapter?. made earlier do nothing.
     */
    var adapter: SettingItemAdapter? = null
    /**
     * Assigned in getLayoutId and read later by initView and providePadAdapterViews.
     */
    private var binding: MineSettingActivityViewBinding? = null
    /**
     * Handed to the adapter as its data; click handling and the row updates look rows up here by
     * adapter position.
     */
    var settingItems = mutableListOf<LoginItemData2>()

    val accountService: AccountService? by lazy { getService(AccountService::class) }

    val appInfoService: AppInfoService? by lazy { getService(AppInfoService::class) }

    private val updateService: UpdateService? by lazy { getService(UpdateService::class) }

    /**
     * Replaced in initView by the about row's position: 3 when signed in (account, mode,
     * permission, about), 2 when not.
     */
    private var updateItemIndex = 2
    /**
     * Position of the parent/student mode row: 1 when the account row comes first, otherwise 0.
     */
    var switchStatusIndex = 1

    private val viewModel: UserSettingViewModel by viewModels()

    /**
     * Inner class so the constructor can pass the activity's settingItems as the initial data.
     */
    inner class SettingItemAdapter :
        BaseMultiItemQuickAdapter<LoginItemData2, BaseViewHolder>(settingItems) {
        init {
            // Registers the layout for view type 0, the only type bindItem fills in.
            addItemType(0, 2131624401)
        }

        override fun convert(helper: BaseViewHolder, item: LoginItemData2) {
            bindItem(helper, item)
        }

        protected fun bindItem(holder: BaseViewHolder, data: LoginItemData2) {
            when (holder.itemViewType) {
                0 -> {
                    // Rows of any other data class are left unbound.
                    if (data !is MineSettingSelectedItemData) return
                    holder.setText(R.id.settingItemTitle, data.title)
                    // The subtitle is shown only when it is non-null and passes
                    // RichTextChecker.isValidText. Otherwise it is hidden, so a reused holder
                    // cannot keep a previous row's subtitle.
                    if (data.subTitle?.let { RichTextChecker.isValidText(it) } == true) {
                        holder.setVisible(R.id.settingItemSubtitle, true)
                        holder.setText(
                            R.id.settingItemSubtitle,
                            data.subTitle
                        )
                    } else {
                        holder.setVisible(R.id.settingItemSubtitle, false)
                    }
                    // The dot's visibility follows the row's redPoint flag.
                    holder.setGone(R.id.dotView, data.redPoint)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks up the account service directly for this log line instead of going through the
        // lazy accountService field.
        val uid = getService(AccountService::class)?.getUid()
        TutorLogger.info("打开家长模式切换页面, uid or odinId = $uid")
    }

    override fun getLayoutId(): Int? {
        // Inflates the view binding and sets it as the content view here. It returns null rather
        // than a layout id because the view is already in place.
        val viewBinding = MineSettingActivityViewBinding.inflate(layoutInflater)
        setContentView(viewBinding.rootView)
        bindNavBack(viewBinding)
        binding = viewBinding
        return null
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // Asks the view model to load the push switch state once the page is created.
        viewModel.fetchPushSwitch()
    }

    @SuppressLint("ResourceType")
    override fun initView() {
        super.initView()
        // Account row. initView adds it only when the user is logged in, which shifts every later
        // index by one.
        val settingItemAccount = MineSettingSelectedItemData(
            getString(R.string.setting_account_security),
            clickCallback = {
                ClickTracker.trackClickButton("account_security", context = this@MineSettingActivity)
                val fragment = AccountAndSafeFragment()
                supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.fragment_layout, fragment).addToBackStack(null)
                    .commitAllowingStateLoss()
                setReportDelegate(fragment)
            }
        )

        // The subtitle is picked from ParentStatusStore when the row is built. It is kept current
        // afterwards by the switch fragment's callback.
        val settingItemForceLogin = MineSettingSelectedItemData(
            getString(R.string.setting_parent_status),
            if (ParentStatusStore.isParentStatus) getString(2131886318) else getString(
                2131886319
            ),
            clickCallback = {
                ClickTracker.trackClickButton("uid_model", context = this@MineSettingActivity)
                val fragment = SwitchLoginStatusFragment()
                fragment.setSwitchCallback {
                    (settingItems.getOrNull(switchStatusIndex) as? MineSettingSelectedItemData)?.subTitle =
                        if (ParentStatusStore.isParentStatus) "当前为家长模式" else "当前为学生模式"
                    // After the switch fragment reports a change, the subtitle is rebuilt from the
                    // store's current mode and only that row is rebound.
                    adapter?.notifyItemChanged(switchStatusIndex)
                }
                supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.fragment_layout, fragment, "switch_status").addToBackStack(null)
                    .commitAllowingStateLoss()
                setReportDelegate(fragment)
            }
        )

        // Opens a routed page instead of a fragment and sends no click tracking.
        val permissionManagerItem = MineSettingSelectedItemData(
            getString(R.string.setting_permission_manager),
            clickCallback = {
                Router.buildRoute(this, getString(2131886659)).open()
            }
        )

        // Counts as false when there is no update service or no new-version info.
        val isHotUpdate = updateService?.getNewVersionInfo()?.isHotUpdate ?: false
        // The title is formatted with the app's display name, or an empty string if there is no
        // app info service. The dot shows only for a pending version that is not a hot update.
        val aboutItem = MineSettingSelectedItemData(
            getString(
                2131886639,
                appInfoService?.getAppCnName() ?: ""
            ),
            redPoint = updateService?.hasNewVersion() == true && !isHotUpdate,
            clickCallback = {
                ClickTracker.trackClickButton("about", context = this@MineSettingActivity)
                val fragment = AboutInfoFragment()
                fragment.setAppInfo(
                    appInfoService?.getAppCnName(),
                    appInfoService?.getVersionName()
                )
                supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.fragment_layout, fragment).addToBackStack(null)
                    .commitAllowingStateLoss()
                setReportDelegate(fragment)
            }
        )

        val thirdInfoItem = MineSettingSelectedItemData(
            getString(2131886665),
            clickCallback = {
                ClickTracker.trackClickButton("thirdparty_info", context = this@MineSettingActivity)
                Router.buildRoute(this, getString(2131886666)).open()
            }
        )

        val myInfoItem = MineSettingSelectedItemData(
            getString(2131886667),
            clickCallback = {
                ClickTracker.trackClickButton("my_info", context = this@MineSettingActivity)
                Router.buildRoute(this, getString(2131886668)).open()
            }
        )

        // The order of these adds fixes the positions stored in switchStatusIndex and
        // updateItemIndex.
        if (accountService?.isLogin() == true)
            settingItems.add(settingItemAccount)
        settingItems.add(settingItemForceLogin)
        // Read after the add, so it matches the row's real position in the list.
        switchStatusIndex = settingItems.indexOf(settingItemForceLogin)
        settingItems.add(permissionManagerItem)
        settingItems.add(aboutItem)
        settingItems.add(thirdInfoItem)
        settingItems.add(myInfoItem)

        updateItemIndex = this.settingItems.indexOf(aboutItem)

        adapter = SettingItemAdapter()
        findViewById<RecyclerView>(R.id.ao5).adapter = adapter
        findViewById<RecyclerView>(R.id.ao5).layoutManager =
            FixedLinearLayoutManager(this)
        // Divider colour, captured by the decoration's paint below.
        val color = getColor(2131099858)
        findViewById<RecyclerView>(R.id.ao5).addItemDecoration(object: RecyclerView.ItemDecoration() {

            private val paint: Paint = Paint().apply {
                this.isAntiAlias = true
                this.color = color
            }

            // Draws a line along the top of every visible row except adapter position 0, plus one
            // under the row at the last list index. With six rows, lines sit above rows 1 through
            // 5 and below row 5.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                (0 until parent.childCount).map { parent.getChildAt(it) }.forEach {
                    val position = parent.getChildAdapterPosition(it)
                    if (position == 0) {
                        return@forEach
                    }
                    val top = it.top.toFloat()
                    val bottom = it.bottom.toFloat()
                    val left = parent.paddingLeft.toFloat()
                    // The lines span the RecyclerView's width inside its left and right padding.
                    val right = (parent.width.toFloat() - parent.paddingRight)
                    c.drawLine(left, top, right, top, paint)
                    if (position == this@MineSettingActivity.settingItems.size - 1) {
                        c.drawLine(left, bottom, right, bottom, paint)
                    }
                }
            }
        })
        adapter?.setNewData(settingItems)
        // Runs the clickCallback of the tapped row; a position outside the list, or a row of
        // another class, does nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            (settingItems.getOrNull(position) as? MineSettingSelectedItemData)?.let {
                it.clickCallback.invoke()
            }
        }
        // The logout button is configured and shown only for a logged-in user; otherwise it is
        // hidden.
        if (accountService?.isLogin() == true) {
            binding?.logoutButton?.apply {
                isVisible = true
                setTextColor(resources.getColor(2131100055))
                text = getString(2131886651)
                setClickListener {
                    // On success the activity finishes; on error a toast reports that logout
                    // failed and the page stays open.
                    accountService?.logout(object : SimpleCallback {
                        override fun onReady() {
                            this@MineSettingActivity.finish()
                        }

                        override fun onError(code: Int, msg: String) {
                            ToastManager.show("退登失败")
                        }
                    })
                    // Tracking sits outside the callback, so it is recorded after the logout
                    // request is made whatever the result.
                    ClickTracker.trackClickButton("log_out", context = context)
                }
            }
        } else {
            binding?.logoutButton?.isVisible = false
        }

        // Tapping the title text opens policyUrl through SchemeRouter.
        binding?.titleText?.apply {
            text = getString(2131886650)
            setClickListener {
                SchemeRouter.openScheme(this.context, policyUrl)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, so update state that changed while a sub-page or another
        // screen was open shows on the about row.
        refreshUpdateItem()
    }

    private fun bindNavBack(binding: MineSettingActivityViewBinding) {
        binding.imageBack.setDebouncedClickListener {
            onBackPressed()
        }
    }

    companion object {
        private val padMargin = 46.dpToPx()
        var policyUrl = "https://www.cac.gov.cn/2023-09/01/c_1695224377544009.htm&nav_bar_color=ffffff&title_color=000000"
    }
    private fun refreshUpdateItem() {
        // True only when version info exists and is not a hot update. A missing service or missing
        // info falls to the else branch and clears the dot.
        val hasPendingUpdate = updateService?.getNewVersionInfo()?.isHotUpdate == false
        if (hasPendingUpdate) {
            val item = settingItems.getOrNull(updateItemIndex) as? MineSettingSelectedItemData
            // The row is replaced with a copy that has the new redPoint value. If updateItemIndex
            // does not hold a MineSettingSelectedItemData, the list is left unchanged.
            if (item?.copy(redPoint = true) != null) {
                settingItems[updateItemIndex] = item?.copy(redPoint = true)!!
            }
        } else {
            val item = settingItems.getOrNull(updateItemIndex) as? MineSettingSelectedItemData
            if (item?.copy(redPoint = false) != null) {
                settingItems[updateItemIndex] = item?.copy(redPoint = false)!!
            }
        }
        // Rebinds just that position so the dot reflects the replaced row.
        adapter?.notifyItemChanged(updateItemIndex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 1 and RESULT_OK are passed on, to the fragment added
        // under the "switch_status" tag by the mode row. Other results, or a missing fragment, are
        // dropped.
        if (resultCode == RESULT_OK && requestCode == 1) {
            val fragment =
                supportFragmentManager.findFragmentByTag("switch_status")
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Pops an open sub-page fragment synchronously. The activity finishes only when no
        // fragment remains on the back stack.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            finish()
        }
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        // Lists the RecyclerView with default adjustment and the logout button adjusted by margin.
        // If binding is null the list is empty.
        return mutableListOf<PadViewConfig>().apply {
            binding?.let {
                add(PadViewConfig(it.recyclerView.id))
                add(
                    PadViewConfig(
                        it.logoutButton.id,
                        adjustType = PadAdjustType.MARGIN,
                    )
                )
            }
        }
    }

    /**
     * Page name reported by this activity to its base class.
     */
    override fun getPageName(): String = "settings"

}
