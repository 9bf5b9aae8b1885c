package com.bytedance.edu.tutor.login.mytab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.TutorUnreadManager as UnreadCountManager
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.SessionListener
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.login.databinding.MyTabFragmentMainContentBinding
import com.bytedance.edu.tutor.login.itemdata.MyTabViewData
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.LoginCacheStore as MyTabConfig
import com.bytedance.edu.tutor.login.viewmodel.UserInfoViewModel
import com.bytedance.edu.tutor.login.widget.CardType
import com.bytedance.edu.tutor.login.widget.GradeSelectedView
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.login.widget.MyTabTaskCardView
import com.bytedance.edu.tutor.roma.MyTabFeedbackModel
import com.bytedance.edu.tutor.roma.MyTabMessageCenterModel
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter as RomaRouter
import com.bytedance.edu.tutor.settings.TutorUserSettings
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.getAppContext
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.json.build
import com.bytedance.edu.tutor.util.doNothing
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.submitDiff
import com.bytedance.edu.tutor.tools.setClickListener as setCommonOnClick
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.viewModel.HomeViewModel
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.router.Router
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.edu.tutor.guix.avatar.AvatarWidget
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.style.FontLoader
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.edu.venus.ShadowRoundRectDrawable
import com.edu.venus.updateShadowBackground
import com.ss.android.agilelogger.ALog
import hippo.common.frontier.kotlin.StyleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MyTabFragment : ScreenBaseFragment() {
    private var isViewCreated = false
    private var pendingPage: PageType? = null

    private var channelTipView: View? = null
    private var optionsList: RecyclerView? = null
    private lateinit var optionsAdapter: OptionsItemAdapter
    private var studyHistoryData: MyTabViewData? = null

    private var emptyView: TutorBaseEmptyView? = null

    private var avatarWidget: AvatarWidget? = null
    private var nameText: TextView? = null
    private var coinMallCard: MyTabTaskCardView? = null
    private var taskCenterCard: MyTabTaskCardView? = null
    private var gradeClickArea: View? = null
    private var loginHintView: View? = null
    private var regionText: TextView? = null
    private var gradeText: TextView? = null
    private var regionGradeIcon: View? = null

    private var collegeBanner: View? = null
    private var optionsFirstRow: View? = null
    private var optionsSecondRow: View? = null

    val msgCenterUnread: MutableLiveData<Int>
        get() = UnreadCountManager.getMineTabUnread()

    val studyHistoryUnread: MutableLiveData<Int>
        get() = UnreadCountManager.getLearnHistoryUnread()

    val userInfoViewModel: UserInfoViewModel by viewModels()

    /**
     * Read once per fragment instance, so the layout mode does not switch while the fragment
     * lives.
     */
    private val newLearnTabGroupFlag: Boolean by lazy {
        getService(FeatureLibraService::class)?.isNewLearnTabGroup() == true
    }

    companion object {
        private const val TAG = "MyTabFragment"
    }

    override fun getLayoutId(): Int = 2131624435

    override fun getPageName(): String = "mine_homepage"

    override fun onCreate(savedInstanceState: Bundle?) {
        TutorLogger.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Created in onCreate so the adapter and its items outlive view recreation. It must exist
        // before any call to updateTools or updateItemNum.
        optionsAdapter = OptionsItemAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val start = System.currentTimeMillis()
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val end = System.currentTimeMillis()
        TutorLogger.info(TAG, "onCreateView cost ${end - start} ms")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewStub = view.findViewById(R.id.akg)

        // Queues one idle-time inflate 7 seconds after the view is created. Returning false
        // removes the idle handler after its first run. The added/removing/detached check drops
        // the inflate if the fragment has gone in the meantime. If onResume already inflated,
        // lazyCreateView does nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            Looper.myQueue().addIdleHandler {
                TutorLogger.info(TAG, "空闲时创建view")
                if (isAdded && !isRemoving && !isDetached) {
                    lazyCreateView()
                }
                return@addIdleHandler false
            }
        }, 7000) // 延时7秒

        TutorLogger.info(TAG, "onViewCreated")
    }

    /**
     * Does nothing until the stub is inflated; lazyCreateView calls it again once the views exist.
     */
    override fun initViews() {
        if (!isViewCreated) {
            return
        }
        // The channel tip is shown only on the local_test channel.
        if (getService(AppInfoService::class)?.getChannel() == "local_test") {
            channelTipView?.show()
            channelTipView?.setLongClickListener {
            }
        } else {
            channelTipView?.hide()
        }
        if (!MyTabConfig.hasAllSchemas()) {
            emptyView?.show()
        }

        context?.let {
            val dimension = getAppContext().resources.getDimension(2131166137)
            val shadowParams = ShadowRoundRectDrawable.ShadowParams(
                FloatArray(8) { dimension },
                ContextCompat.getColor(it, 2131100314),
                0,
                it.resources.getDimensionPixelSize(2131165908),
                it.resources.getDimensionPixelSize(2131165907),
                shadowColor = ContextCompat.getColor(it, 2131099773)
            )

            collegeBanner?.updateShadowBackground(shadowParams)
            val isCollege = getService(AccountService::class)?.isCollege() ?: false

            optionsFirstRow?.setMargins(
                bottom = 64.dp() * 3 + 8.dp(),
            )

            optionsFirstRow?.updateShadowBackground(shadowParams)

            // Assumes 64dp rows. The second card begins below the history group: 64*2+8 = 136dp
            // for non-college users (history and wrong book), 64+8 = 72dp for college users
            // (history only). The first card stops 64*3+8 = 200dp above its bottom edge.
            optionsSecondRow?.setMargins(
                top = 64.dp() * (if (!isCollege) 2 else 1) + 8.dp(),
                bottom = 24.dp()
            )
            optionsSecondRow?.updateShadowBackground(shadowParams)
        }

        avatarWidget?.setCommonOnClick {
            if (getService(AccountService::class)?.isLogin() == true) {
                openUserEditPage()
            } else {
                getService(AccountService::class)?.gotoLogin()
            }
            reportEvent("profile_photo", "user_center")
        }

        nameText?.apply {
            setClickListener {
                if (getService(AccountService::class)?.isLogin() == true) {
                    openUserEditPage()
                } else {
                    getService(AccountService::class)?.gotoLogin()
                }
                reportEvent("user_center", "user_center")
            }
        }
        nameText?.typeface = FontLoader.getTypeface()

        coinMallCard?.setCardType(CardType.COIN_MALL)
        taskCenterCard?.setCardType(CardType.TASK_CENTER)

        coinMallCard?.apply {
            setClickListener {
                pendingPage = PageType.COIN_MALL
                handlePageClick(pendingPage)
                reportEvent("gold_mall", "motivation")
            }
        }

        taskCenterCard?.apply {
            setClickListener {
                if (getService(AccountService::class)?.isLogin() == true) {
                    // The TuringCoin unread group is cleared only for logged-in users.
                    UnreadCountManager.clearGroupUnread(NoticeGroup.TuringCoin)
                }
                pendingPage = PageType.TASK_CENTER
                handlePageClick(pendingPage)
                reportEvent("gold_task", "motivation")
            }
        }

        optionsList?.adapter = optionsAdapter
        optionsList?.itemAnimator = null
        optionsList?.layoutManager = context?.let { FixedLinearLayoutManager(it) }
        optionsList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint().apply {
                isAntiAlias = true
                color = ScreenUtils.getColor(null, 2131099854)
            }

            private val dividerTopMargin = 20.dp()

            override fun getItemOffsets(outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                val isCollege = getService(AccountService::class)?.isCollege() ?: false
                // In the old layout, adds a 16dp gap below the last row of the history group. That
                // is position 1 (wrong book) for non-college users and position 0 for college
                // users, where history stands alone.
                if (!isNewLearnTabGroup() && ((isCollege && position == 0) || (!isCollege && position == 1))) {
                    outRect.set(outRect.left, outRect.top, outRect.right, 16.dp())
                }
            }

            override fun onDrawOver(canvas: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State) {
                super.onDrawOver(canvas, parent, state)

                // Draws a divider at the top edge of each visible row except the first, inset 20dp
                // on both sides. In the old layout, children without an adapter position (-1) get
                // null from getOrNull and are skipped.
                val children = (0 until parent.childCount).map { parent.getChildAt(it) }
                for (view in children) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) continue

                    if (!isNewLearnTabGroup()) {
                        val item = optionsAdapter.itemsNow.getOrNull(position)
                        // no divider above the message center item in the old layout
                        if (item == null || item.pageType == PageType.MESSAGE_CENTER) continue
                    }

                    val y = view.top.toFloat()
                    canvas.drawLine(parent.paddingLeft.toFloat() + dividerTopMargin,
                        y,
                        parent.width.toFloat() - parent.paddingRight - 20.dp(),
                        y,
                        paint)
                }
            }
        })

        updateTools()
        updateUserInfoView()
        adaptPadViews(contentBinding?.rootLayout)
    }

    fun openUserEditPage() {
        Router.openScheme(context, "//user_edit_page").start()
    }

    fun updateTools() {
        val isCollege = getService(AccountService::class)?.isCollege() ?: false
        ALog.d(TAG, "updateTools, isCollegeStudent: $isCollege, isNewLearnTabGroup: ${isNewLearnTabGroup()}")
        val data = mutableListOf<MyTabViewData>()

        // Old layout, non-college: history (FIRST) and wrong book (LAST) form one group, then
        // message center (FIRST), feedback, settings (LAST). College users have no wrong book row,
        // so history is SINGLE. New layout: history, message center, feedback and settings in one
        // group. PageType must stay unique within the list because the diff keys on it.
        val historyItemPosition = if (isNewLearnTabGroup() || !isCollege) MyTabViewData.ItemPosition.FIRST else MyTabViewData.ItemPosition.SINGLE
        studyHistoryData = MyTabViewData(position = historyItemPosition,
            pageType = PageType.STUDY_HISTORY,
            title = getString(R.string.my_tab_study_record),
            iconId = 2131231945,
            unreadCount = studyHistoryUnread.value ?: 0
        )
        data.add(studyHistoryData!!)
        if (!isNewLearnTabGroup() && !isCollege) {
            data.add(
                MyTabViewData(position = MyTabViewData.ItemPosition.LAST,
                    pageType = PageType.WRONG_BOOK,
                    title = getString(R.string.my_tab_wrong_book),
                    iconId = 2131231950
                )
            )
        }

        data.add(
            MyTabViewData(position = if (isNewLearnTabGroup()) MyTabViewData.ItemPosition.MIDDLE else MyTabViewData.ItemPosition.FIRST,
                pageType = PageType.MESSAGE_CENTER,
                title = getString(R.string.my_tab_message),
                iconId = 2131231947,
                unreadCount = msgCenterUnread.value ?: 0
            )
        )

        data.add(
            MyTabViewData(position = MyTabViewData.ItemPosition.MIDDLE,
                pageType = PageType.FEEDBACK,
                title = getString(R.string.my_tab_feedback),
                iconId = 2131231944
            )
        )

        data.add(
            MyTabViewData(position = MyTabViewData.ItemPosition.LAST,
                pageType = PageType.SETTINGS,
                title = getString(R.string.my_tab_settings),
                iconId = 2131231949
            )
        )

        // pendingPage is stored before routing so that, if the page asks for login,
        // loginStateListener.setEnabled can open it once login succeeds.
        val clickCallback: (PageType) -> Unit = {
            pendingPage = it
            handlePageClick(pendingPage)

            when (it) {
                PageType.MESSAGE_CENTER -> reportEvent("notice_center",
                    "notice_center",
                    msgCenterUnread.value ?: 0)
                PageType.WRONG_BOOK -> reportEvent("wrong_question_book",
                    "record",
                    msgCenterUnread.value ?: 0)
                PageType.STUDY_HISTORY -> reportEvent("study_record",
                    "record",
                    studyHistoryUnread.value ?: 0)
                PageType.FEEDBACK -> reportEvent("feedback", "feedback")
                PageType.SETTINGS -> reportEvent("settings", "settings")
                else -> {}
            }
        }
        data.forEach { item ->
            item.clickCallback = clickCallback
        }
        submitOptions(data)
    }

    /**
     * Rows are matched by pageType. The adapter's list is only replaced in onDiffFinished, so
     * until then optionsAdapter.itemsNow still holds the previous list.
     */
    private fun submitOptions(newItems: List<MyTabViewData>) {
        optionsList?.submitDiff(
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            oldList = optionsAdapter.itemsNow,
            newList = newItems,
        ) {
            it.withDiffCallbacks { setAreItemsTheSame { _, _, old, new -> old?.pageType == new?.pageType } }
            it.setOnCommitted { optionsAdapter.setItems(newItems) }
        }
    }

    /**
     * The callback registered here is removed in onDestroy. The study history unread count is
     * collected on the fragment's lifecycleScope, not the view's.
     */
    override fun handleIntent(intent: Bundle?) {
        super.handleIntent(intent)
        getService(AccountService::class)?.registerLoginStateCallback(loginStateListener)

        lifecycleScope.safeLaunch {
            studyHistoryUnread.asFlow().collectLatest {
                updateItemNum(PageType.STUDY_HISTORY, it)
            }
        }
    }

    /**
     * Sets the unread count on the matching row in place and redraws only that row. A type with no
     * row in the current list, such as WRONG_BOOK for college users, is ignored.
     */
    fun updateItemNum(type: PageType, item: Int) {
        var index = -1

        optionsAdapter.itemsNow.forEachIndexed { i, myTabViewData ->
            if (myTabViewData.pageType == type) {
                myTabViewData.vsUnreadCount = item
                index = i
            }
        }

        if (index != -1) {
            optionsAdapter.notifyItemChanged(index)
        }
    }

    override fun onResume() {
        TutorLogger.info(TAG, "onResume")
        super.onResume()

        TutorLogger.info(TAG, "onResume 中触发lazyCreateView")
        lazyCreateView()

        ActivityUtils.enableImmersive(activity)
        ActivityUtils.setTransparentStatusBar(activity)
        ActivityUtils.setStatusBarLightMode(activity, false)
        activity?.window?.navigationBarColor = ScreenUtils.getColor(null, 2131099851)

        // Cleared on every resume so a page picked before leaving this screen is not opened by a
        // later login callback.
        pendingPage = null
        reportEnterPage("mine_homepage")
        // shouldRefreshUserInfo starts true, so the first resume forces a fetch. It stays true
        // while logged out, so every resume forces one until a logged-in resume clears it. Logout
        // sets it again.
        userInfoViewModel.fetchUserInfo(forceUpdate = shouldRefreshUserInfo)

        if (!userInfoViewModel.isLogin()) {
            showLoggedOutState()
        } else {
            shouldRefreshUserInfo = false
        }
        reportStudyRedDots()
    }

    /**
     * The main content sits in a ViewStub and is inflated here, either on the first onResume or
     * from the idle callback queued in onViewCreated, whichever comes first. isViewCreated limits
     * this to one inflate, because an inflated ViewStub has left the hierarchy and cannot be
     * inflated again. Until then every view field is null, which is why all of them are used with
     * ?.
     */
    private fun lazyCreateView() {
        val start = System.currentTimeMillis()
        if (!isViewCreated) {
            TutorLogger.info(TAG,"实际创建view")
            // Fields are assigned before initViews and observeData because both read them.
            // isViewCreated is set first so the guard in initViews lets it run.
            viewStub?.inflate()?.let { inflatedView ->
                isViewCreated = true
                val binding = MyTabFragmentMainContentBinding.bind(inflatedView)
                bindGradeMask(binding)
                contentBinding = binding
                channelTipView = inflatedView.findViewById(R.id.q7)
                emptyView = inflatedView.findViewById(R.id.ua)
                avatarWidget = inflatedView.findViewById(R.id.a46)
                nameText = inflatedView.findViewById(R.id.a47)
                coinMallCard = inflatedView.findViewById(R.id.card1)
                taskCenterCard = inflatedView.findViewById(R.id.card2)
                optionsList = inflatedView.findViewById(R.id.optionsList)
                gradeClickArea = inflatedView.findViewById(2131428808)
                collegeBanner = inflatedView.findViewById(R.id.x1)
                optionsFirstRow = inflatedView.findViewById(R.id.x4)
                optionsSecondRow = inflatedView.findViewById(R.id.x5)
                loginHintView = inflatedView.findViewById(2131428645)
                regionText = inflatedView.findViewById(R.id.userRegion)
                gradeText = inflatedView.findViewById(R.id.userGrade)
                regionGradeIcon = inflatedView.findViewById(R.id.regionAndGradeIc)
                TutorLogger.info(TAG,"lazyCreateView inflate cost ${System.currentTimeMillis() - start} ms")
                initViews()
                observeData()
            }
        }
        TutorLogger.info(TAG,"lazyCreateView all cost ${System.currentTimeMillis() - start} ms")

    }

    /**
     * College users get no banner; if AccountService is unavailable the user counts as non-college
     * and the banner shows.
     */
    fun updateCollegeVisibility() {
        if (getService(AccountService::class)?.isCollege() ?: false) {
            collegeBanner?.visibility = View.GONE
        } else {
            collegeBanner?.visibility = View.VISIBLE
        }
    }

    private fun reportStudyRedDots() {
        // Posted to the view so it runs after the current main-thread message; nothing is reported
        // if there is no view.
        this.view?.post { reportRedDots() }
    }

    /**
     * Only message center, coin mall and task center check login here. Without login they start
     * the login flow, and pendingPage stays set for the login callback. A null scheme from
     * MyTabConfig opens nothing.
     */
    fun handlePageClick(page: PageType?) {
        when (page) {
            PageType.WRONG_BOOK -> {
                Router.openScheme(context, "sslocal://webview?url=https%3A%2F%2Fweb.app.example%2Fedu%2Fturing%2Fwrong-question-book%2Fhome%2Fv3%2Findex.html&need_login=1&hide_nav_bar=1&should_full_screen=1&enter_from=mine_homepage&disallow_guest=1").start()
            }
            PageType.STUDY_HISTORY -> {
                RomaRouter.openRomaFromFragment(
                    StudyHistorySchemeModel(
                        "mine_homepage",
                        true,
                        null,
                        mapOf("enter_method" to "my_learning_record")
                    ),
                    this,
                    true
                )
            }
            PageType.FEEDBACK -> {
                RomaRouter.openRoma(MyTabFeedbackModel(sourceTag = "我的"), context, true)
            }
            PageType.MESSAGE_CENTER -> {
                if (getService(AccountService::class)?.isLogin() == true) {
                    RomaRouter.openRoma(MyTabMessageCenterModel(), context, true)
                } else {
                    getService(AccountService::class)?.gotoLogin()
                }
            }
            PageType.SETTINGS -> {
                Router.openScheme(context, "//my_tab/setting").start()
            }
            PageType.COIN_MALL -> {
                if (getService(AccountService::class)?.isLogin() == true) {
                    MyTabConfig.getGoldMallSchema()?.apply {
                        Router.openScheme(context, this).start()
                    }
                } else {
                    getService(AccountService::class)?.gotoLogin()
                }
            }
            PageType.TASK_CENTER -> {
                if (getService(AccountService::class)?.isLogin() == true) {
                    MyTabConfig.getTaskCenterSchema()?.apply {
                        Router.openScheme(context, this).start()
                    }
                } else {
                    getService(AccountService::class)?.gotoLogin()
                }
            }
            else -> {}
        }
    }

    private var shouldRefreshUserInfo = true

    /**
     * setEnabled replays the page tapped before login, then forgets it.
     */
    private val loginStateListener = object : SessionListener {
        override fun setEnabled(success: Boolean) {
            handlePageClick(pendingPage)
            pendingPage = null
        }

        override fun reset() {}

        // Posted through nameText, so nothing happens if the content has not been inflated yet.
        override fun onStart() {
            nameText?.post {
                gradeClickArea?.isEnabled = true
                loginHintView?.show()
            }
        }

        override fun onFinish() {
            lifecycleScope.launch(Dispatchers.IO) {
                updateTools()
            }
        }

        // Rebuilds the list for the logged-out state and forces the next user info fetch.
        override fun logout(outPendingPage: String?) {
            pendingPage = null
            shouldRefreshUserInfo = true
            updateTools()
        }
    }

    private fun observeData() {
        userInfoViewModel.getLoadResult().observe(viewLifecycleOwner) {
            when (it) {
                LoadResult.START_LOAD -> {
                    emptyView?.show()
                    emptyView?.updateStatus(LoadResult.START_LOAD)
                }
                LoadResult.FINISH_LOAD -> {
                    emptyView?.updateStatus(LoadResult.FINISH_LOAD)
                    emptyView?.hide()
                }
                LoadResult.NET_ERROR -> {
                    emptyView?.show()
                    emptyView?.updateStatus(LoadResult.NET_ERROR) {
                        userInfoViewModel.fetchUserInfo(forceUpdate = true)
                    }
                }
                else -> doNothing()
            }
        }

        userInfoViewModel.getCoinCount().observe(viewLifecycleOwner) {
            coinMallCard?.setCardNum(it ?: 0)
        }

        userInfoViewModel.getUserInfo().observe(viewLifecycleOwner) {
            it ?: return@observe

            // 显示用户名和头像
            it.avatar?.imageUrl?.let { imageUrl ->
                avatarWidget?.loadAvatar(imageUrl)
            }

            val image = it.avatarFrame?.image
            if (image != null) {
                avatarWidget?.loadAvatarFrame(image.imageUrl, image.isDynamic ?: false)
            } else {
                avatarWidget?.loadAvatarFrame("")
            }

            val screenName = it.screenName
            // The name is shown only when it passes ResourceUrlValidator; otherwise the view is
            // made invisible.
            if (screenName != null && ResourceUrlValidator.isValid(screenName)) {
                nameText?.show()
                nameText?.text = it.screenName
                // Names of 10 or more characters use 28sp and shorter ones 32sp; a 12-character
                // name gets 28sp.
                nameText?.textSize = if ((it.screenName?.length ?: 0) >= 10) {
                    28f
                } else {
                    32f
                }
            } else {
                nameText?.makeInvisible()
            }

            regionText?.text = ""

            // 显示年级
            if (it.gradeDescription.isNullOrEmpty()) {
                gradeText?.text = "选择年级"
            } else {
                gradeText?.text = it.gradeDescription
            }
            updateCollegeVisibility()
            regionGradeIcon?.hide()
            updateTools()
        }

        // Launched on the fragment's lifecycleScope, not the view's.
        lifecycleScope.launch {
            msgCenterUnread.asFlow().collectLatest {
                updateItemNum(PageType.MESSAGE_CENTER, it)
            }
        }

        homeViewModel.coinTaskLiveData.observe(viewLifecycleOwner) {
            when (it.styleType) {
                StyleType.AllFinished -> {
                    taskCenterCard?.setCardNum(0)
                    taskCenterCard?.setCardTaskInfo(it.content)
                }
                StyleType.SignIn -> {
                    taskCenterCard?.setCardNum(0)
                    taskCenterCard?.setCardTaskInfo(it.content)
                }
                // One task waiting shows no number and the singular text. More than one shows the
                // count with the plural text. Zero or less leaves the card as it was.
                StyleType.WaitToCollect -> {
                    if (it.content.toInt() == 1) {
                        taskCenterCard?.setCardNum(0)
                        taskCenterCard?.setCardTaskInfo(getString(R.string.task_wait_to_collect))
                    }
                    if (it.content.toInt() > 1) {
                        taskCenterCard?.setCardNum(it.content.toInt())
                        taskCenterCard?.setCardTaskInfo(getString(R.string.tasks_wait_to_collect))
                    }
                }
                StyleType.Unfinished -> {
                    taskCenterCard?.setCardNum(it.content.toInt())
                    taskCenterCard?.setCardTaskInfo(getString(R.string.tasks_wait_to_finish))
                }
                else -> {}
            }
        }

        // Same mapping as the coinTaskLiveData observer, using the other StyleType enum; whichever
        // emits last sets the card.
        userInfoViewModel.getTaskCenterData().observe(viewLifecycleOwner) {
            it ?: return@observe
            when (it.styleType) {
                com.edu.k12.hippo.model.kotlin.StyleType.AllFinished -> {
                    taskCenterCard?.setCardNum(0)
                    taskCenterCard?.setCardTaskInfo(it.content)
                }
                com.edu.k12.hippo.model.kotlin.StyleType.SignIn -> {
                    taskCenterCard?.setCardNum(0)
                    taskCenterCard?.setCardTaskInfo(it.content)
                }
                com.edu.k12.hippo.model.kotlin.StyleType.WaitToCollect -> {
                    if (it.content.toInt() == 1) {
                        taskCenterCard?.setCardNum(0)
                        taskCenterCard?.setCardTaskInfo(getString(R.string.task_wait_to_collect))
                    } else if (it.content.toInt() > 1) {
                        taskCenterCard?.setCardNum(it.content.toInt())
                        taskCenterCard?.setCardTaskInfo(getString(R.string.tasks_wait_to_collect))
                    }
                }
                com.edu.k12.hippo.model.kotlin.StyleType.Unfinished -> {
                    taskCenterCard?.setCardNum(it.content.toInt())
                    taskCenterCard?.setCardTaskInfo(getString(R.string.tasks_wait_to_finish))
                }
                else -> {}
            }
        }
    }

    private fun showLoggedOutState() {
        nameText?.text = "立即登录"
        regionText?.text = "登录体验更多功能"
        gradeText?.text = ""
        updateCollegeVisibility()

        taskCenterCard?.setCardNum(0)
        coinMallCard?.setCardNum(null)
        coinMallCard?.setCardTaskInfo("登录后查看")
        taskCenterCard?.setCardTaskInfo("登录后查看")
        avatarWidget?.loadAvatar("")
        avatarWidget?.loadAvatarFrame("")
        regionGradeIcon?.hide()
        nameText?.show()

        // The grade area is disabled while logged out; loginStateListener.onStart enables it
        // again.
        gradeClickArea?.isEnabled = false
        loginHintView?.hide()
    }

    private fun updateUserInfoView() {
        nameText?.text = userInfoViewModel.getUserName()
        nameText?.textSize = if (userInfoViewModel.getUserName().length >= 10) {
            28f
        } else {
            32f
        }
        gradeText?.text = userInfoViewModel.getGradeName()
        regionText?.text = ""
        coinMallCard?.setCardNum(userInfoViewModel.getCoinCount().value)
        userInfoViewModel.updateTaskCenterInfo()
        regionGradeIcon?.hide()
        updateCollegeVisibility()

        lifecycleScope.safeLaunch {
            withContext(Dispatchers.IO) {
            }
            avatarWidget?.loadAvatar(MyTabConfig.getAvatarGrade() ?: "")
            val image = userInfoViewModel.getAvatarFrameImage()
            avatarWidget?.loadAvatarFrame(image?.imageUrl ?: "", image?.isDynamic ?: false)
        }
    }

    override fun onDestroy() {
        getService(AccountService::class)?.unRegisterLoginStateCallback(loginStateListener)
        super.onDestroy()
    }

    private var viewCache52 : MutableMap<Int, View> = mutableMapOf()

    private var viewStub : ViewStub? = null

    private var contentBinding : MyTabFragmentMainContentBinding? = null


    private fun bindGradeMask(binding: MyTabFragmentMainContentBinding) {
        binding.vRegionGradeMask.setCommonOnClick {
            // Clicks that arrive after the fragment is detached are ignored.
            if (!isAdded) {
                return@setCommonOnClick
            }
            if (getService(AccountService::class)?.isLogin() == true) {
                showGradeDialog(it.context)
            } else {
                getService(AccountService::class)?.gotoLogin()
            }
        }
    }

    /**
     * The title shows the grade saved in settings, or a prompt when none is saved. Picking a grade
     * updates it and closes the dialog; skipping only hides the bottom view.
     */
    fun showGradeDialog(context: Context) {
        val dialog = MyTabBottomDialog(context)

        val grade = SettingsManager.obtain(TutorUserSettings::class.java).getUserConfig()?.gradeSelectTitle

        dialog.setTitles(if (grade.isNullOrEmpty()) "请选择年级" else grade,
            context.getString(2131886440))
        val gradeSelectedView = GradeSelectedView(context).apply {
            hideAdditionalView()
            setGradeListTopPadding(12.dp())
            // Preselects the grade from loaded user info, or Grade.Unknown when none is loaded.
            setSelectedGrade((userInfoViewModel.getUserInfo().value?.grade ?: Grade.Unknown).value)
            setClickCallback {
                userInfoViewModel.updateGrade(context, it)
                dialog.dismiss()
            }
            setSkipCallback {
                dialog.hideBottomView()
            }
        }

        dialog.setContentView(gradeSelectedView)
        dialog.show()
        ClickTracker.trackItemShow("grade_info_fill_popup", build { }, context)
    }

    private fun reportRedDots() {
        ClickTracker.trackItemShow("notice_red_dot", JSONObject().apply {
            put("red_dot_num", msgCenterUnread.value)
        }, context)
        ClickTracker.trackItemShow("study_record_red_dot", JSONObject().apply {
            put("red_dot_num", studyHistoryUnread.value)
        }, context)
    }

    /**
     * is_task_unread is always sent as 0; red_dot_num is added only when the caller passes a
     * count.
     */
    fun reportEvent(buttonId: String, type: String, redNum: Int? = null) {
        val unreadNum = msgCenterUnread.value
        val isTurningFinalRound = 0

        ClickTracker.trackClickButton(buttonId,
            JSONObject().apply {
                put("notice_unread", unreadNum)
                put("is_task_unread", isTurningFinalRound)
                put("gold_num", userInfoViewModel.getCoinCount().value)
                put("function_type", type)
                if (redNum != null) {
                    put("red_dot_num", redNum)
                }
            },
            context
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        clearViewCache()
    }

    override fun onPageCreated() {

    }

    /**
     * Caches view lookups by id. Misses are not cached, so a later call retries. The cache is
     * cleared in onDestroyView so views from a destroyed hierarchy are never returned.
     */
    override fun findCachedView(resId: Int): View? {
        var targetView = viewCache52[resId]
        if (targetView == null) {
            val rootView = view
            if (rootView != null) {
                targetView = rootView.findViewById(resId)
                if (targetView != null) viewCache52[resId] = targetView
            }
        }
        return targetView
    }

    override fun clearViewCache() {
        viewCache52.clear()
    }

    /**
     * Returns an empty list until the content is inflated. After that, the root layout's width is
     * widened by 32dp in both orientations.
     */
    override fun providePadAdapterViews(): MutableList<PadViewConfig> {
        val configPadComponentPairList = arrayListOf<PadViewConfig>()
        contentBinding?.let {
            val padAdapterType = PadAdapterType.HomePage()
            padAdapterType.changeWidth(landscape = padAdapterType.landscapeWidth() + 32.dp(),
                    portrait = padAdapterType.portraitWidth() + 32.dp()
                )
            PadViewConfig(it.rootLayout.id,
                    padAdapterType)
        }?.apply { configPadComponentPairList.add(this) }

        return configPadComponentPairList
    }

    enum class PageType {
        COIN_MALL,
        TASK_CENTER,
        STUDY_HISTORY,
        WRONG_BOOK,
        FEEDBACK,
        MESSAGE_CENTER,
        SETTINGS
    }

    private val homeViewModel : HomeViewModel by viewModels()

    fun isNewLearnTabGroup(): Boolean = newLearnTabGroupFlag
}
