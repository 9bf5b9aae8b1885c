/*
 * Runs a feedback screen where the user types text, attaches up to four images and submits the
 * text through UserInfoViewModel. imageList feeds the photo grid adapter and keeps a trailing
 * placeholder entry with a null imageUri while fewer than four images are attached. Album results
 * fill or insert before that placeholder, and deletes restore it. Image uploads are started by
 * list index through the view model, whose load-status LiveData writes back into imageList and
 * triggers a partial rebind of that cell. Submitting shows a loading overlay, then either finishes
 * the activity or removes the overlay so the user can retry.
 */
package com.bytedance.edu.tutor.login.mytab.itemactivity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.log.ALogHelper
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.login.databinding.MineFeedbackActivityViewBinding
import com.bytedance.edu.tutor.login.itemdata.FeedbackImageData
import com.bytedance.edu.tutor.login.itemdata.ImageLoadStatus
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.ApiAction
import com.bytedance.edu.tutor.login.viewmodel.UserInfoViewModel
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.roma.MyTabFeedbackModel
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.util.UriUtils
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.edu.tutor.widget.recyclerView.FixedGridLayoutManager
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.placeholder.ToastLoadingView
import com.edu.tutor.guix.style.ColorResolver.resolveColor
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.widget.TutorLoadingView
import com.ss.android.agilelogger.ALog
import kotlinx.android.synthetic.main.mine_feedback_activity_view.*
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class MineFeedbackActivity : BaseActivity() {

    /**
     * Shared by the submit, image-upload, delete and permission paths; its load-status LiveData is
     * observed in observeImageLoadStatus.
     */
    val userInfoViewModel by viewModels<UserInfoViewModel>()
    var photosAdapter: FeedbackPhotosItemAdapter? = null
    var sourceTag: String? = null
    /**
     * Backing list for the photo grid. Its entries are addressed by the same index that is passed
     * to userInfoViewModel.getImageUrl and removeImageCache, so the positions must stay aligned.
     */
    val imageList = mutableListOf<FeedbackImageData>()

    /**
     * Null when the launching intent has no "param_schema_model" extra or the extra is of another
     * type; callers fall back to default title and tag.
     */
    private val feedbackModel: MyTabFeedbackModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? MyTabFeedbackModel
    }
    private var binding: MineFeedbackActivityViewBinding? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Set by the first uploadALog call so the log is uploaded at most once per activity instance.
     */
    private var hasUploadedALog = false
    /**
     * Memo of findViewById results used by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private val loadingView by lazy {
        ToastLoadingView(this)
    }

    /**
     * Inflates the view binding and sets it as the content view here, then returns null in place
     * of a layout id. binding stays null until this runs, so providePadAdapterViews, showLoading
     * and hideLoading do nothing before then.
     */
    override fun getLayoutId(): Int? {
        val binding = MineFeedbackActivityViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBackButton(binding)
        this.binding = binding
        return null
    }

    private fun setupBackButton(binding: MineFeedbackActivityViewBinding) {
        binding.backIcon.setDebouncedClickListener { onBackPressed() }
    }

    /**
     * Removes any earlier listener first, so repeated calls leave exactly one global-layout
     * listener on the decor view. It returns without registering if the window has no decor view.
     */
    private fun registerLayoutListener() {
        unregisterLayoutListener()

        val decorView = window?.decorView ?: return
        //监听键盘 显示和隐藏
        //如果页面键盘隐藏 光标没有消掉 这里消一下
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { clearFocusIfKeyboardHidden() }

        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun unregisterLayoutListener() {
        layoutListener?.let {
            window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
            layoutListener = null
        }
    }

    /**
     * Called on every global layout pass; when the keyboard is no longer visible, it drops the
     * input's focus, which in turn switches the input's background through updateEditBackground.
     */
    private fun clearFocusIfKeyboardHidden() {
        if (!KeyboardUtils.isKeyboardVisible(this)) {
            feedbackInput.clearFocus()
        }
    }

    /**
     * Called from the text watcher and the add-image click, so the guard keeps repeated typing
     * from triggering more uploads.
     */
    fun uploadALog() {
        if (hasUploadedALog) {
            ALog.i("uploadALog", "hasUploadALog return")
            return
        }
        hasUploadedALog = true
        ALogHelper.uploadLog("report")
        ALog.i("uploadALog", "uploadALog")
    }

    companion object {
        const val TAG = "MineFeedbackActivity"
        /**
         * Request code that onActivityResult matches to pick up the album result started by
         * openAlbum.
         */
        const val REQUEST_CODE_ALBUM = 20

        @JvmStatic
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        fun onStopInsert(mineFeedbackActivity: MineFeedbackActivity) {
            mineFeedbackActivity.superOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null && Build.VERSION.SDK_INT >= 21) {
                try { SystemApiHooks.getDecorView(mineFeedbackActivity.window).viewTreeObserver.dispatchOnPreDraw() }
                catch (th: Throwable) {}
            }
        }

        /**
         * Picks the input background in priority order: the error background when the text is over
         * 200 characters, whether or not it is focused, else the selected background when focused,
         * else the normal one.
         */
        private fun updateEditBackground(feedbackView: MineFeedbackActivity, view: View, b: Boolean) {
            when {
                feedbackView.feedbackInput.text.length > 200 -> view.setBackgroundResource(R.drawable.mine_feedback_input_text_bg_err)
                b -> view.setBackgroundResource(R.drawable.mine_feedback_input_text_bg_selected)
                else -> view.setBackgroundResource(R.drawable.mine_feedback_input_text_bg)
            }
        }
    }

    /**
     * Exposes the superclass onStop so the static onStopInsert can call it on this instance.
     */
    fun superOnStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onCreate", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onStart", false)
    }

    override fun onStop() {
        onStopInsert(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Sets the initial state: submit disabled, image counter at 0 of 4, a single placeholder grid
     * cell and the navigation title.
     */
    override fun initData() {
        super.initData()
        btn_submit?.isEnabled = false
        setCounterText("0 / 4")
        tv_feedback_email?.apply {
            text = "反馈邮箱：${getString(R.string.app_email)}"
            setClickListener {
                // Copies the app email string resource, not the displayed label, so the clipboard
                // holds only the address.
                val clipboard = it.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("app_email", getString(R.string.app_email))
                clipboard.setPrimaryClip(clip)
                ToastManager.show("复制成功")
            }
        }
        btn_submit?.apply {
            setClickListener {
                // A parent on loadingView means a submit is still running; returning here blocks
                // double submission and also avoids adding the same view to a parent twice.
                if (loadingView.parent != null) return@setClickListener
                showLoading()
                // The source tag is prepended only when RichTextChecker accepts it; otherwise only
                // the raw input text is sent.
                val result = if (RichTextChecker.isValid(sourceTag)) {
                    sourceTag + feedbackInput.text
                } else {
                    feedbackInput.text.toString()
                }

                // The callback is posted to the UI thread before submitResult touches views or
                // finishes the activity.
                userInfoViewModel.postFeedBack(result) {
                    runOnUiThread {
                        submitResult(it)
                    }
                }
                ClickTracker.trackClickButton("submit", context = this@MineFeedbackActivity)
            }
        }

        feedbackInput.addTextChangedListener(object: TextWatcher {
            // Holds the CharSequence passed to beforeTextChanged; its length picks the error or
            // normal color in afterTextChanged.
            private var before: CharSequence? = null
            private var selStart : Int = 0
            private var selEnd : Int =0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                before = s
            }

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {

                selStart = feedbackInput.selectionStart
                selEnd = feedbackInput.selectionEnd

                // Builds the counter as "N / 200". The span ends at length - 6, which strips the 6
                // characters of " / 200", so only N is colored. For example "57 / 200" has length
                // 8, so the span covers indices 0 to 2, which is "57".
                val next = SpannableString("${p0?.length ?: 0} / 200")
                if((before?.length ?: 0) > 200) {
                    feedbackInput.setBackgroundResource(R.drawable.mine_feedback_input_text_bg_err)
                    val foregroundColorSpan = ForegroundColorSpan(resolveColor(R.color.DangerNormal))
                    next.setSpan(foregroundColorSpan, 0, next.length-6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }else{
                    feedbackInput.setBackgroundResource(R.drawable.mine_feedback_input_text_bg_selected)
                    val foregroundColorSpan = ForegroundColorSpan(resolveColor(R.color.GreyNeutral768))
                    next.setSpan(foregroundColorSpan, 0, next.length-6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                counter_text.text = next
                btn_submit?.let {
                    // Submit is enabled only for 5 to 200 characters inclusive; 4 or 201
                    // characters disable it.
                    it.isEnabled = feedbackInput.length() in 5..200
                }

                // isFirstInput is reset in onResume, so the input_text event is tracked once per
                // resume rather than once per keystroke.
                if (isFirstInput) {
                    ClickTracker.trackClickButton("input_text", context = this@MineFeedbackActivity)
                    isFirstInput = false
                }

                uploadALog()
            }
        })
        feedbackInput.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            updateEditBackground(this, view, b)
        }
        // Seeds the single placeholder cell that the user taps to pick the first image.
        imageList.add(FeedbackImageData(null))
        photosAdapter = FeedbackPhotosItemAdapter()
        mRecyclerView.adapter = photosAdapter
        // Four columns on a pad and three otherwise. Vertical scrolling is turned off, so the grid
        // never scrolls inside itself.
        mRecyclerView.layoutManager = object : FixedGridLayoutManager(this@MineFeedbackActivity, if (isPad) 4 else 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        photosAdapter?.setNewData(imageList)
        photosAdapter?.bindToRecyclerView(mRecyclerView)
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                when (view) {
                    // Delete. When four real images fill the list, a placeholder is appended
                    // first, so after the removal the list is back to three images plus the
                    // trailing placeholder. For example, 4 images become 5 entries, then 4
                    // entries, and the counter shows "3 / 4".
                    adapter?.getViewByPosition(mRecyclerView, position, R.id.iv_delete) -> {
                        if (imageList.size == 4 && imageList.last().imageUri != null) {
                            imageList.add(FeedbackImageData(null))
                        }
                        // The view-model cache entry is dropped by position before the list entry
                        // is removed, while both still refer to the same image.
                        userInfoViewModel.removeImageCache(position)
                        imageList.removeAt(position)
                        setCounterText("${imageList.size - 1} / 4")
                        photosAdapter?.notifyDataSetChanged()
                    }
                    adapter?.getViewByPosition(mRecyclerView, position, R.id.tv_retry) -> {
                        // Retry re-resolves a file path from the cell's stored URI and restarts
                        // the upload for the same index; it silently returns if the entry, its URI
                        // or the path is missing.
                        val path = UriUtils.getPathFromUri(this@MineFeedbackActivity, imageList.getOrNull(position)?.imageUri ?: return)
                        userInfoViewModel.getImageUrl(position, path ?: return)
                    }
                    else -> {
                        // A null URI marks the placeholder cell. Tapping it opens the album
                        // directly when storage permission is granted, and otherwise only after
                        // the view model's permission request runs the ApiAction.
                        if (imageList.getOrNull(position)?.imageUri == null) {
                            uploadALog()
                            if (PermissionUtils.hasStoragePermission(this@MineFeedbackActivity)) {
                                openAlbum()
                            } else {
                                userInfoViewModel.requestAlbumPermission(this@MineFeedbackActivity, object : ApiAction {
                                    override fun execute() {
                                        openAlbum()
                                    }
                                })
                            }
                            ClickTracker.trackClickButton("upload_pic",
                                    context = this@MineFeedbackActivity)
                        } else {
                            // Tapping a filled cell opens the viewer with that image's path;
                            // listOfNotNull gives an empty list if the path cannot be resolved.
                            val path = imageList.getOrNull(position)?.imageUri?.let {
                                UriUtils.getPathFromUri(this@MineFeedbackActivity, it)
                            }
                            ImageViewerLauncher.openWithBackground(
                                listOfNotNull(path),
                                context = this@MineFeedbackActivity
                            )
                        }
                    }
                }
            }
        })

        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // Each cell gets 5dp on both sides and 10dp below. The offsets are converted to
                // pixels on every call, and onConfigurationChanged invalidates the decorations so
                // they are recomputed.
                val horizontal = 5.dpToPx()
                val vertical = 10.dpToPx()

                outRect.left = horizontal
                outRect.right = horizontal
                outRect.bottom = vertical
            }
        })


        // Uses the route's title when the model supplies one, else a fixed default title.
        nav_bar_view.setTitle(feedbackModel?.feedbackTitle ?: "举报与反馈")
    }

    /**
     * Starts the system image picker. Its result comes back through onActivityResult with
     * REQUEST_CODE_ALBUM, and any exception from starting it is shown as a toast instead of being
     * thrown.
     */
    fun openAlbum() {
        try {
            startActivityForResult(
                Intent(Intent.ACTION_PICK).setType("image/*"),
                REQUEST_CODE_ALBUM
            )
        } catch (e: Exception) {
            ToastManager.show("相册打开失败，请检查")
        }
    }

    /**
     * Registers the keyboard listener, starts observing upload status, and computes the source tag
     * that the submit handler later prepends.
     */
    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        registerLayoutListener()
        observeImageLoadStatus()
        ensureSourceTag()
    }

    private fun ensureSourceTag() {
        // Falls back to "【 我的 】" while the route gives no source tag. Either way the result is
        // wrapped in 【】 once more.
        sourceTag = if (feedbackModel?.sourceTag.isNullOrEmpty()) "【 我的 】" else feedbackModel?.sourceTag
        sourceTag = "【$sourceTag】"
    }

    /**
     * Each emission pairs a status with a list index. An index outside imageList skips the status
     * write, but notifyItemChanged is still sent. The "refresh_loading_status" payload routes the
     * rebind to updatePayloads, which touches only the loading and retry views, not the image.
     */
    private fun observeImageLoadStatus() {
        userInfoViewModel.getImageLoadStatus().observe(this, Observer {
            when(it.first) {
                ImageLoadStatus.DEFAULT -> {
                    imageList.getOrNull(it.second)?.loadStatus = ImageLoadStatus.DEFAULT
                }
                ImageLoadStatus.LOADING -> {
                    imageList.getOrNull(it.second)?.loadStatus = ImageLoadStatus.LOADING
                }
                ImageLoadStatus.SUCCESS -> {
                    imageList.getOrNull(it.second)?.loadStatus = ImageLoadStatus.SUCCESS
                }
                ImageLoadStatus.FAIL -> {
                    imageList.getOrNull(it.second)?.loadStatus = ImageLoadStatus.FAIL
                }
                else -> {

                }
            }
            photosAdapter?.notifyItemChanged(it.second, "refresh_loading_status")
        })
    }

     /**
      * Adds the shared loadingView centered in contentFrame. The submit handler's parent check is
      * what keeps this from running twice in a row.
      */
     fun showLoading() {
        val binding = this.binding ?: return
        binding.contentFrame?.let { h ->
            loadingView.let { v ->
                h.addView(v, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                })
                h.show()
            }
        }
    }

     /**
      * Removing all children of contentFrame clears loadingView's parent, which lets the next
      * submit click through the guard again.
      */
     fun hideLoading() {
        val binding = this.binding ?: return
        binding.contentFrame?.let { h ->
            h.hide()
            h.removeAllViews()
        }
    }

    /**
     * Only album results with a non-null Intent are handled, and the method returns quietly if no
     * URI or path can be resolved. The upload index is imageList.size - 1, the placeholder slot,
     * taken before the list changes. With 2 entries, index 1 is uploaded and the new image is
     * inserted at 1, ahead of the placeholder. With 4 entries, the placeholder at index 3 is
     * filled in place, so the grid holds four images and no placeholder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            try {
                val path = UriUtils.getPathFromUri(this, data.data ?: return) ?: return
                userInfoViewModel.getImageUrl(imageList.size - 1, path)
                if (imageList.size == 4) {
                    imageList.getOrNull(3)?.imageUri = UriUtils.getUriFromPath(path)
                    setCounterText("4 / 4")
                } else {
                    imageList.add(imageList.size - 1, FeedbackImageData(UriUtils.getUriFromPath(path)))
                    setCounterText("${imageList.size - 1} / 4")
                }
                photosAdapter?.notifyDataSetChanged()
            } catch (ex: Exception) {
                // Any exception from path resolution or the list update is logged; the list and
                // counter keep whatever state they had reached.
                Logger.e(TAG, "ex:$ex")
            }
        }
    }

    /**
     * Colors the last four characters gray and leaves the leading count in the default color. For
     * example "3 / 4" has length 5, so the span covers indices 1 to 5, which is " / 4". Every
     * caller passes a single-digit count over 4, so the text is always at least four characters
     * long.
     */
    fun setCounterText(text: String) {
        val append = SpannableString(text)
        append.setSpan(ForegroundColorSpan(resolveColor(R.color.GreyNeutral768)), append.length - 4, append.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_feedback_number.text = append
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onResume", true)
        super.onResume()

        isFirstInput = true
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity", "onResume", false)
    }

    /**
     * Read and cleared by the text watcher, and set again in onResume.
     */
    var isFirstInput = true

    /**
     * Adds the current input text to the page's tracking parameters under "feedback_text".
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().also { p ->
            p.params["feedback_text"] = feedbackInput.text.toString()
        }
    }

    /**
     * Inner class so its bindings can resolve colors with the activity's resolveColor. Every cell
     * registers child clicks for delete, retry and image, which the OnItemChildClickListener in
     * initData tells apart.
     */
    inner class FeedbackPhotosItemAdapter :
        BaseQuickAdapter<FeedbackImageData, BaseViewHolder>(R.layout.mine_feedback_photo_item_layout) {
        override fun convert(helper: BaseViewHolder, item: FeedbackImageData?) {
            bindImage(helper, item)
        }

        override fun convertPayloads(helper: BaseViewHolder, item: FeedbackImageData?, payloads: MutableList<Any>) {
            updatePayloads(helper, item, payloads)
        }

        /**
         * Handles only the "refresh_loading_status" payload. LOADING starts the spinner and hides
         * retry, SUCCESS just stops the spinner, FAIL stops it and shows retry, and any other
         * status stops it and hides retry.
         */
        protected fun updatePayloads(helper: BaseViewHolder, item: FeedbackImageData?, payloads: MutableList<Any>) {
            super.convertPayloads(helper, item, payloads)
            when {
                payloads.contains("refresh_loading_status") -> {
                    when(item?.loadStatus) {
                        ImageLoadStatus.LOADING -> {
                            helper.getView<TutorLoadingView>(R.id.ll_loading)?.startAnimation()
                            helper.getView<TextView>(R.id.tv_retry)?.hide()
                        }
                        ImageLoadStatus.SUCCESS -> {
                            helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
                        }
                        ImageLoadStatus.FAIL -> {
                            helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
                            helper.getView<TextView>(R.id.tv_retry)?.show()
                        }
                        else -> {
                            helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
                            helper.getView<TextView>(R.id.tv_retry)?.hide()
                        }
                    }
                }
            }

        }

        /**
         * A cell with a URI shows the delete icon, the image with a stronger border, and loading
         * or retry views that match its loadStatus. The placeholder shows the upload icon with a
         * lighter border and no delete, spinner or retry.
         */
        protected fun bindImage(helper: BaseViewHolder, item: FeedbackImageData?) {
            if (item?.imageUri != null) {
                helper.setVisible(R.id.iv_delete, true)
                val imageView = helper.getView<SimpleDrawViewWrapper>(R.id.image)
                imageView.setImageURI(item.imageUri)
                val roundingParams = imageView.hierarchy.roundingParams
                roundingParams?.setBorderColor(resolveColor(R.color.GreyAlpha120))
                when(item.loadStatus) {
                    ImageLoadStatus.LOADING -> {
                        helper.getView<TutorLoadingView>(R.id.ll_loading)?.startAnimation()
                        helper.getView<TextView>(R.id.tv_retry)?.hide()
                    }
                    ImageLoadStatus.SUCCESS -> {
                        helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
                    }
                    ImageLoadStatus.FAIL -> {
                        helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
                        helper.getView<TextView>(R.id.tv_retry)?.show()
                    }
                    else -> {
                        helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
                        helper.getView<TextView>(R.id.tv_retry)?.hide()
                    }
                }

            } else {
                helper.setVisible(R.id.iv_delete, false)
                val image = helper.getView<SimpleDrawViewWrapper>(R.id.image)
                image?.let {
                    it.setActualImageResource(R.drawable.ic_feedback_upload_image)
                    it.hierarchy?.roundingParams
                            ?.setBorderColor(resolveColor(R.color.GreyAlpha32))
                }
                helper.getView<TextView>(R.id.tv_retry)?.hide()
                helper.getView<TutorLoadingView>(R.id.ll_loading)?.stopAnimation()
            }
            helper.addOnClickListener(R.id.iv_delete).addOnClickListener(R.id.tv_retry).addOnClickListener(R.id.image)
        }

    }

    /**
     * On success the activity finishes while the overlay is still showing. On failure the overlay
     * is removed so the user can edit and submit again.
     */
    private fun submitResult(isSuccess: Boolean) {
        if (isSuccess) {
            ToastManager.show("反馈成功")
            finish()
        } else {
            hideLoading()
            ToastManager.show(getString(R.string.feedback_err))
        }
    }

    /**
     * Detaches the global-layout listener from the decor view before the superclass tears the
     * activity down.
     */
    override fun onDestroy() {
        unregisterLayoutListener()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mRecyclerView?.invalidateItemDecorations()
    }

    /**
     * Lists the views the pad layout adjusts and how each is adjusted. The list is empty when the
     * binding has not been inflated yet.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val list = mutableListOf<PadViewConfig>()
        binding?.let {
            list.add(PadViewConfig(it.feedbackInput.id, adjustType = PadAdjustType.MARGIN))
            list.add(PadViewConfig(it.counterText.id, adapterType = PadAdapterType.Normal().apply { doNotAdjustRight() }, adjustType = PadAdjustType.MARGIN))
            list.add(PadViewConfig(it.feedbackList.id, adjustType = PadAdjustType.PADDING))
            list.add(PadViewConfig(it.subtitleText.id, adjustType = PadAdjustType.MARGIN))
            list.add(PadViewConfig(it.submitButton.id, adjustType = PadAdjustType.MARGIN))
        }

        return list
    }

    /**
     * getOrPut treats a stored null as absent, so a lookup for an id that findViewById could not
     * find is retried on the next call, while found views are reused.
     */
    override fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById(resId) }
    }

    override fun getPageName() = "feedback"
}
