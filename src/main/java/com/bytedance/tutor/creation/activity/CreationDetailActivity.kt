/*
 * Shows one creation post. initView wires the back and like buttons, starts observing the view
 * model, then invokes EmptyViewLoader(this). The postDetailInfo observer fills the page and keeps
 * the post in postDetail. The like click and the likePostData observer both read and update that
 * shared state. A null detail shows the empty view in its network-error state, with the same
 * loader handed over for retry.
 */
package com.bytedance.tutor.creation.activity

import android.os.Parcelable
import android.view.View
import androidx.activity.viewModels
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.creation.databinding.CreationActivityDetailBinding
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.roma.CreationDetailModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener as clickDebounce
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.tutor.creation.model.CreationDetailViewModel
import com.bytedance.tutor.creation.widget.CreationDetailDesEditView
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.turing.aigc.kotlin.PostDetailInfo
import org.json.JSONObject

/**
 * The page of one published picture (route //creation/post_detail): it loads the post from the
 * server and shows its picture, description, author, topic and likes, and likes or unlikes it.
 */
class CreationDetailActivity : BaseActivity() {
    private var binding: CreationActivityDetailBinding? = null
    val detailViewModel: CreationDetailViewModel by viewModels()
    /**
     * Read lazily; postId is null unless this model is a CreationDetailModel.
     */
    private val detailModel: Parcelable? by lazy(IntentParcelableProvider(this, null))
    val postId: Long?
        get() = (detailModel as? CreationDetailModel)?.postId
    private var postDetail: PostDetailInfo? = null

    companion object {
        private const val TAG = "CreationDetailActivity"
    }

    override fun getPageName(): String = "picture_detail"

    /**
     * Inflates the binding and sets it as the content view here, then returns null instead of a
     * layout id.
     */
    override fun getLayoutId(): Int? {
        CreationActivityDetailBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            binding = it
        }
        return null
    }

    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun initView() {
        super.initView()
        // Nothing is wired when the binding was not created.
        val binding = binding ?: return
        StatusBarHeightSetter(binding).invoke(UiUtil.getStatusBarHeight(this))
        binding.imageView.clickDebounce {
            trackClick("back")
            onBackPressed()
        }
        binding.linearLayout.clickDebounce {
            // Ignored until a detail has loaded, since the current like state is unknown before
            // then; the request asks for the opposite of the current state.
            if (postDetail == null) return@clickDebounce
            val liked = postDetail?.isLike == true
            trackClick(if (liked) "cancel_like" else "like")
            detailViewModel.likePost(postId, !liked)
        }
        observeViewModel()
        EmptyViewLoader(this).invoke()
    }

    private fun observeViewModel() {
        detailViewModel.postDetailInfo.observe(this) { detail ->
            val binding = binding ?: return@observe
            // A null detail stands for a failed load: the empty view shows the network-error
            // state, while the skeleton and content stay as they are.
            if (detail == null) {
                binding.emptyView.visible()
                binding.emptyView.updateStatus(LoadResult.NET_ERROR, EmptyViewLoader(this))
                return@observe
            }
            ALog.i(TAG, "post detail loaded, postId: ${detail.postId}")
            postDetail = detail
            binding.emptyView.gone()
            binding.skeletonLayout.root.gone()
            binding.drawViewWrapper.setImageURL(detail.postImageList?.firstOrNull()?.imageUrl)
            binding.desEditView.currentEditState = CreationDetailDesEditView.DesEditState.WITH_CONTENT
            // Falls back to descriptionToken, and to the author info's screen name, when the plain
            // field is null.
            binding.desEditView.setDetailDescription(detail.description ?: detail.descriptionToken)
            binding.desEditView.setNickName(detail.authorName ?: detail.authorInfo?.screenName)
            binding.desEditView.setImageAvatar(detail.authorInfo)
            val topic = detail.topicBaseInfo
            binding.desEditView.setTopic(topic?.topicTitle) {
                trackClick("topic")
                topic?.topicDetailPageSchema?.let { SchemeRouter.openScheme(this, it) }
            }
            // A missing like count shows as 0.
            binding.textView2.text = (detail.likeNum ?: 0L).toString()
            binding.lottieView.isSelected = detail.isLike == true
        }
        detailViewModel.likePostData.observe(this) { like ->
            val detail = postDetail ?: return@observe
            val liked = like.likeStatus == true
            // The count moves only when the server did not flag the operation as already done and
            // the state really changed. A post at 5 that is not liked goes to 6 on a like; a
            // repeated answer, or one flagged isAlreadyOperate, leaves it at 5.
            if (like.isAlreadyOperate != true && detail.isLike != liked) {
                detail.likeNum = (detail.likeNum ?: 0L) + if (liked) 1 else -1
            }
            detail.isLike = liked
            binding?.textView2?.text = (detail.likeNum ?: 0L).toString()
            binding?.lottieView?.isSelected = liked
        }
        detailViewModel.toastEvent.observe(this) { (msg, _) ->
            ToastManager.show(msg)
        }
    }

    fun trackClick(buttonType: String) {
        // post_id is null when the page has no CreationDetailModel.
        TutorTracker.track("click_button", JSONObject(mapOf("page_name" to getPageName(),
            "button_type" to buttonType, "post_id" to postId)), context = this)
    }
}
