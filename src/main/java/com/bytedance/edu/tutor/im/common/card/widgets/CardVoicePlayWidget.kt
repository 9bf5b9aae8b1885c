/*
 * Hosts an audio play view, a feedback widget and an extra button area for a chat card, and
 * forwards every CardContext call to a presenter created in the secondary constructor. bindEntity
 * hands the card handler to the presenter and binds the audio view with a callback that turns its
 * show and hide transitions into card events and tracking calls. The other methods toggle the
 * pieces afterwards. refreshPlayButton depends on the handler set by bindEntity to decide whether
 * playback is downgraded.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.FlaggedCardItem
import com.bytedance.edu.tutor.im.common.card.ScoredCardItem
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.CardHandlerDelegate
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.feedback.FeedbackWidget
import com.bytedance.edu.tutor.im.common.card.feedback.FeedbackWidgetCallback
import com.bytedance.edu.tutor.im.common.card.message.CardItemMsg
import com.bytedance.edu.tutor.im.common.card.message.EmotionCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.toast.ToastManager
import hippo.message.ai_tutor_im.message.kotlin.TransferType

/**
 * IM 卡片专用音频播放组件
 */
class CardVoicePlayWidget private constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val presenter: CardHandlerDelegate
) : ConstraintLayout(context, attrs, defStyleAttr), CardContext by presenter {
    /**
     * The presenter is created here and passed to the private constructor, so the same object
     * backs the CardContext delegation and the presenter field.
     */
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        this(context, attrs, defStyleAttr, createCardPresenter())

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        tag = ScreenUtils.getString(context, R.string.aos)
        ConstraintLayout.inflate(context, R.layout.alt, this)
    }

    /**
     * Must run before refreshPlayButton, which reads the handler set here through getCardHandler.
     */
    fun bindEntity(cardHandler: BaseCardController?, item: BaseCardItemEntity<*>) {
        presenter.setCardHandler(cardHandler)
            // A missing uuid becomes the string "null" through Kotlin's nullable toString, and a
            // missing transfer entity is treated as non-streaming.
            findViewCached<IMRobotAudioPlayView>(R.id.ade)!!.bind(
                item.baseCardMsg.message?.uuid.toString(),
                getPlayStatus(item),
                item.baseCardMsg.transferEntity?.transferType ?: TransferType.NonStreaming,
                object : LifecycleCallback {
                    // Events go out in a fixed order: scored item, tracking, emotion only when the
                    // card extension carries one, then the enabled item.
                    override fun onShow() {
                        onCardEvent(ScoredCardItem(msg = item))
                        onTrackCardClick("audio_play", item.baseCardMsg)
                        item.baseCardMsg.cardExt?.emotion?.let {
                            onCardEvent(EmotionCardMsg(cardMsg = item.baseCardMsg, emotion = it))
                        }
                        onCardEvent(CardItemMsg(msg = item, enabled = true))
                    }

                    // Mirrors onShow with a false flag and a disabled item, and reports under a
                    // separate tracking key.
                    override fun onHide() {
                        onCardEvent(FlaggedCardItem(msg = item, flag = false))
                        onTrackCardClick("audio_pause_reason", item.baseCardMsg)
                        onCardEvent(CardItemMsg(msg = item, enabled = false))
                    }

                    override fun onReset() {}
                }
            )

    }

    /**
     * 刷新播放按钮，
     * 需要时点击给出提示并置灰
     *
     */
    fun refreshPlayButton() {
        // The view is shown in every case, and only the downgraded case changes its click handler
        // and alpha.
        findViewCached<IMRobotAudioPlayView>(R.id.ade)?.show()
        /**
         * 是否是完全没功能的状态
         */
        val showNoFunction = getCardHandler()?.viewModel?.isTtsDowngraded() == true
        // With no handler or no view model the comparison is false, so the button keeps its normal
        // behaviour.
        if (showNoFunction) {
            findViewCached<IMRobotAudioPlayView>(R.id.ade)?.setClickListener {
                ToastManager.show(context.getString(R.string.xb))
            }
            // Dims the button to 30% opacity; its tap now only shows the toast.
            findViewCached<IMRobotAudioPlayView>(R.id.ade)?.alpha = 0.3f
        }
    }

    /**
     * 隐藏播放按钮
     */
    fun hidePlayButton() {
        findViewCached<IMRobotAudioPlayView>(R.id.ade)?.hide()
    }

    /**
     * 展示点赞、点踩按钮
     */
    fun showFeedback(state: FeedBackIconState, callback: FeedbackWidgetCallback) {
        // The whole widget is shown as well, since hideCard may have hidden it earlier.
        this.show()
        findViewCached<FeedbackWidget>(R.id.ac5)?.show()
        findViewCached<FeedbackWidget>(R.id.ac5)?.bindFeedback(state, callback)
    }

    /**
     * 隐藏整个卡片
     */
    fun hideCard() {
        this.hide()
    }

    /**
     * 获取其他按钮
     */
    fun getOtherButton(): ViewGroup {
        // Force-unwrapped, so it throws if the inflated layout lacks R.id.ab2.
        return findViewCached<RelativeLayout>(R.id.ab2)!!
    }

    fun setOtherButtonText(text: String) {
        findViewCached<TextView>(R.id.ab3)!!.text = text
    }

    private fun <T : View> findViewCached(id: Int): T? {
        // Same caching rule as elsewhere: a failed lookup returns null and is not cached, so it is
        // retried.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null } as T?
    }
}
