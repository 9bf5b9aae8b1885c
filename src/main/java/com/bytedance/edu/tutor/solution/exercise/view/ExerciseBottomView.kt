/*
 * Shows the bottom action bar of an exercise page, choosing which buttons, loading indicator and
 * result banner are visible from the bound item's state. bind stores the view model and item and
 * calls refresh. refresh hides every optional child, turns on only what the current state needs,
 * and picks a MIN or MAX height. Clicks go through the on*Click methods, which report to the view
 * model and send it actions keyed by the item index, or move on to another item. The bar redraws
 * its content only when bind or refresh is called.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.a.CheckAction
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventChangeIndex
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventOther
import com.bytedance.edu.tutor.solution.exercise.a.FeedbackAction
import com.bytedance.edu.tutor.solution.exercise.a.WrongBookAction
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseCorrectResult
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMainState
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom
import com.bytedance.edu.tutor.tools.px2Dp
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.button.AIButton
import com.edu.tutor.guix.button.AIButtonStyle
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.google.android.material.imageview.ShapeableImageView

/**
 * 底部操作区域的Bar
 * */
class ExerciseBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * NONE is only the starting value, so the first refresh always differs from it and sets the
     * height. MIN and MAX map to the two dimension resources used in refresh.
     */
    enum class HeightState {
        NONE, MIN, MAX
    }

    //当前习题的建模
    private var viewModel: ExerciseViewModel? = null
    //当前习题的model
    private var question: ExerciseItemModel ? = null
    //页面的View缓存
    var views: MutableMap<Int, View> = mutableMapOf()
    //当前高度的状态
    private var heightState: HeightState = HeightState.NONE


    /**
     * Each child lookup is lazy, so findViewById first runs when the view is used, which is after
     * init has inflated the layout.
     */
    private val bgImageViewLazy = lazy {
        findViewById<FrameLayout>(R.id.contentContainer)
    }
    /**
     * bgImageView holds the contentContainer frame that gets animated, while the background image
     * itself is bgImageContent.
     */
    private val bgImageView by bgImageViewLazy

    private val bgImageContentLazy = lazy {
        findViewById<ShapeableImageView>(R.id.bgImage)
    }
    private val bgImageContent by bgImageContentLazy

    private val titleContainerLazy = lazy {
        findViewById<ConstraintLayout>(R.id.titleContainer)
    }
    private val titleContainer by titleContainerLazy

    private val titleImageLazy = lazy {
        findViewById<ImageView>(R.id.titleImage)
    }
    private val titleImageView by titleImageLazy

    private val feedbackButtonLazy = lazy {
        findViewById<ImageView>(R.id.feedBackImageButton)
    }
    private val feedbackButton: ImageView by feedbackButtonLazy

    private val mainSkipButtonLazy = lazy {
        findViewById<AIButton>(R.id.mainSkipButton)
    }
    private val mainSkipButton by mainSkipButtonLazy

    private val skipButtonLazy = lazy {
        findViewById<AIButton>(R.id.skipButton)
    }
    private val skipButton by skipButtonLazy

    private val correctButtonLazy = lazy {
        findViewById<AIButton>(R.id.checkButton)
    }
    private val correctButton: AIButton by correctButtonLazy

    private val wrongBookButtonLazy = lazy {
        findViewById<AIButton>(R.id.wrongBookButton)
    }
    private val wrongBookButton by wrongBookButtonLazy

    private val nextButtonLazy = lazy {
        findViewById<AIButton>(R.id.nextButton)
    }
    private val nextButton: AIButton by nextButtonLazy

    private val loadingViewLazy = lazy {
        findViewById<View>(R.id.loadingContainer)
    }
    private val loadingView by loadingViewLazy

    private val loadingIconLazy = lazy {
        findViewById<TutorLottieAnimationView>(R.id.loadingIcon)
    }
    private val loadingIcon: TutorLottieAnimationView by loadingIconLazy

    private val loadingLabelLazy = lazy {
        findViewById<TextView>(R.id.loadingLabel)
    }
    private val loadingLabel by loadingLabelLazy

    /**
     * Inflation has to come before the two setup calls, because they touch the lazy child views,
     * which findViewById could not find before the layout exists.
     */
    init {
        heightState = HeightState.NONE
        LayoutInflater.from(context)
                      .inflate(R.layout.exercise_bottom_view, this, true)
        //绑定点击事件
        bindClickListeners()
        applyButtonTextAppearance()
    }

    /**
     * Both skip buttons share one text style, and the wrong-book button has its own.
     */
    private fun applyButtonTextAppearance() {
        mainSkipButton.setTextAppearance(
            R.style.ExerciseBottomView_MainSkipButton_TextAppearance
        )
        skipButton.setTextAppearance(
            R.style.ExerciseBottomView_MainSkipButton_TextAppearance
        )
        wrongBookButton.setTextAppearance(
            R.style.ExerciseBottomView_WrongBookButton_TextAppearance
        )
    }

    /**
     * Both skip buttons lead to onSkipClick. The wrong-book button's gray style is set once here,
     * and refresh never changes it.
     */
    private fun bindClickListeners() {
        wrongBookButton.setButtonStyle(AIButtonStyle.Gray)
        mainSkipButton.setClickListener {
            onSkipClick()
        }

        skipButton.setClickListener {
            onSkipClick()
        }

        correctButton.setClickListener {
            onCheckClick()
        }

        wrongBookButton.setClickListener {
           onWrongBookClick()
        }

        nextButton.setClickListener {
            onContinuePracticeClick()
        }

        feedbackButton.setClickListener {
            onFeedbackClick()
        }
    }

    //初始化－或更换习题
    fun bind(viewModel: ExerciseViewModel?, model: ExerciseItemModel) {
        this.viewModel = viewModel
        this.question = model
        // Replacing the model redraws at once. A null viewModel makes refresh return early, so the
        // previous content stays on screen.
        refresh()
    }

    //根据当前习题状态刷新底部栏
    fun refresh() {
        //前置条件：有当前对应的习题item
        val viewModel = viewModel ?: return
        // Both guards must pass before anything is hidden, so an unbound view keeps whatever it
        // last showed.
        val item = question ?: return
         // Every optional child is hidden and the loading animation is cancelled first, so each
         // state branch below only turns on what it needs and nothing from the previous state
         // stays visible.
         bgImageView.visibility = View.GONE
         mainSkipButton.visibility = View.GONE
         skipButton.visibility = View.GONE
         correctButton.visibility = View.GONE
         wrongBookButton.visibility = View.GONE
         nextButton.visibility = View.GONE
         loadingView.visibility = View.GONE
         feedbackButton.visibility = View.GONE
         titleImageView.visibility = View.GONE
         titleContainer.visibility = View.GONE
         loadingIcon.cancelAnimation()

        //处理各个状态的高度变更
        val heightTo: HeightState = when (item.state) {
            // The when is an expression, and each branch yields the target height. Only the result
            // states CORRECTED and SUBMITTED use MAX.
            ExerciseState.LOADING,ExerciseState.ERROR -> {
                mainSkipButton.visibility = View.VISIBLE
                //显示跳跃栏目
                HeightState.MIN
            }

            ExerciseState.ANSWERING -> {
                //刷新习题状态
                skipButton.visibility = View.VISIBLE
                correctButton.visibility = View.VISIBLE
                // The check button stays visible but is disabled and dimmed to 0.4 alpha until the
                // question has an answer. A null inner item counts as no answer.
                if (item.item?.hasAnswer() == true) {
                    correctButton.isEnabled = true
                    correctButton.alpha = 1f
                } else {
                    correctButton.isEnabled = false
                    correctButton.alpha = 0.4f
                }
                HeightState.MIN
            }
            ExerciseState.CORRECTING -> {
                //提交批改中，显示进度条
                loadingView.visibility = View.VISIBLE
                loadingIcon.e()
                // Because every refresh begins by cancelling the loading icon's animation, leaving
                // CORRECTING stops it.
                HeightState.MIN
            }
            ExerciseState.CORRECTED,ExerciseState.SUBMITTED -> {
                //批改完成-刷新完成样式
                bgImageView.visibility = View.VISIBLE
                titleContainer.visibility = View.VISIBLE
                titleImageView.visibility = View.VISIBLE
                nextButton.visibility = View.VISIBLE
                wrongBookButton.visibility = View.VISIBLE
                // Compares against the last position in viewModel.items. For 5 items, index 4 gets
                // one of the two end texts, chosen by mainState, and indexes 0 to 3 get the
                // continue text. onNextClick uses the same bound to decide whether to move on or
                // finish.
                if (question?.index == viewModel.items.size - 1) {
                    if(viewModel.mainState == ExerciseMainState.REVIEWING){
                        nextButton.text = "\u67e5\u770b\u7ed3\u679c"
                    }else{
                        nextButton.text = "\u5b8c\u6210\u7ec3\u4e60"
                    }
                } else {
                    nextButton.text = "\u7ee7\u7eed"
                }
                // The label follows the item's current wrong-book flag. The click only sends
                // WrongBookAction, so the label changes after the model updates and refresh runs
                // again.
                if (item.inWrongBook) {
                    wrongBookButton.text = context.getString(R.string.exercise_remove_wrong_book)
                } else {
                    wrongBookButton.text = context.getString(R.string.exercise_set_wrong_book)
                }

                // In review mode a correct answer always uses the plain correct title. Otherwise
                // the title rotates by index through getTitleImageRes.
                when (item.correctResult) {
                    ExerciseCorrectResult.CORRECT -> {
                        bgImageContent.setImageResource(R.drawable.exercise_bg_item_view_correct)
                        if(viewModel.mainState == ExerciseMainState.REVIEWING){
                            titleImageView.setImageResource(R.drawable.exercise_img_next_title_correct)
                        }else{
                            titleImageView.setImageResource(getTitleImageRes(item.index))
                        }
                        nextButton.setButtonStyle(AIButtonStyle.Main)
                    }
                    ExerciseCorrectResult.WRONG -> {
                        bgImageContent.setImageResource(R.drawable.exercise_bg_item_view_wrong)
                        titleImageView.setImageResource(R.drawable.exercise_img_next_title_wrong)
                        nextButton.setButtonStyle(AIButtonStyle.Warning)
                        //只有批改结果有错
                        feedbackButton.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any result other than CORRECT or WRONG gets grey images. nextButton's
                        // background is set directly here instead of through setButtonStyle.
                        bgImageContent.setImageResource(R.drawable.exercise_bg_item_view_grey)
                        titleImageView.setImageResource(R.drawable.exercise_ic_next_title_none)
                        nextButton.background = ResourcesCompat.getDrawable(context.resources,R.drawable.exercise_main_button_bg_grey,null)
                    }
                }
                HeightState.MAX
            }
        }

        //重新设置高度
        if (heightState != heightTo) {
            // The slide-in plays only for MIN to MAX. NONE to MAX, such as a first bind on an
            // already corrected item, jumps straight to the final position.
            val isChangeFromMinToMax = heightState == HeightState.MIN && heightTo == HeightState.MAX
            heightState = heightTo
            //如果状态不匹配，重新设置高度
            layoutParams.height = if (heightTo == HeightState.MAX) {
                context.resources.getDimensionPixelSize(R.dimen.exercise_view_bottom_view_max_height)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.exercise_view_bottom_view_min_height)
            }
            if (isChangeFromMinToMax) {
                bgImageView.alpha = 0f
                // The container starts offset downward by max height minus min height, then fades
                // in and slides to 0 over 200 ms. For example, dimensions of 300 and 120 px start
                // it 180 px lower.
                bgImageView.translationY = (context.resources.getDimensionPixelSize(R.dimen.exercise_view_bottom_view_max_height) - context.resources.getDimensionPixelSize(
                    R.dimen.exercise_view_bottom_view_min_height
                )).toFloat()
                bgImageView.animate().alpha(1f).translationY(0f).setDuration(200)
                    .setInterpolator(AccelerateDecelerateInterpolator()).start()
            } else {
                // Every other height change places the container fully opaque at its resting
                // position.
                bgImageView.alpha = 1f
                bgImageView.translationY = 0f
            }
        }
    }

    @DrawableRes
    private fun getTitleImageRes(index: Int): Int {
        // Index modulo 6 picks one of five rotating titles, and remainder 0 falls back to the
        // plain correct title. Index 7 gives 1 and title_8, while index 12 gives 0 and the
        // default.
        return when (index % 6) {
            1 -> R.drawable.exercise_img_next_title_8
            2 -> R.drawable.exercise_img_next_title_9
            3 -> R.drawable.exercise_img_next_title_10
            4 -> R.drawable.exercise_img_next_title_11
            5 -> R.drawable.exercise_img_next_title_12
            else -> R.drawable.exercise_img_next_title_correct
        }
    }

    /**
     * Skip reports its own click, then advances the same way as continuing.
     */
    fun onSkipClick(){
        viewModel?.reportButtonClick("skip",context)
        onNextClick()
    }

    /**
     * Nothing is sent when no item is bound. Otherwise the click is reported and CheckAction
     * carries the item index to the view model.
     */
    fun onCheckClick(){
        val item = question ?: return
        viewModel?.reportButtonClick("check",context)
        viewModel?.handleEvent(CheckAction(item.index))
    }

    /**
     * Sends the toggle request without reporting a click. The button text only updates on a later
     * refresh.
     */
    fun onWrongBookClick(){
        val item = question ?: return
        viewModel?.handleEvent(WrongBookAction(item.index))
    }

    fun onContinuePracticeClick(){
        viewModel?.reportButtonClick("continue_practice",context)
        onNextClick()
    }

    /**
     * Unlike check and skip, feedback sends its action without reporting a button click.
     */
    fun onFeedbackClick(){
        val item = question ?: return
        viewModel?.handleEvent(FeedbackAction(item.index))
    }

    /**
     * Moves to the next index while one exists, tagged as coming from the bottom bar. On the last
     * item it sends ExerciseEventOther instead. For 3 items, index 1 moves to 2 and index 2 sends
     * the other event. Nothing happens if the view model or its items are null.
     */
    private fun onNextClick(){
        val item = question ?: return
        viewModel?.items?.let {
            if(item.index < it.size - 1){
                viewModel?.handleEvent(ExerciseEventChangeIndex(item.index + 1,ExerciseEventFrom.BOTTOM))
            }else{
                viewModel?.handleEvent(ExerciseEventOther())
            }
        }
    }
}
