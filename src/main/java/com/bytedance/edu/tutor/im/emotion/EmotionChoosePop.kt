/*
 * Shows a full-screen emoji picker built from an EmotionSelectContent: each emoji is a coloured
 * card in a horizontally paged carousel. showIn attaches the popup to a suitable ancestor, and a
 * posted call then plays the enter animation and centres the pager. An inline PagerAdapter builds
 * the pages from the emojis list. The page change listener enables the button of the newly
 * selected page and disables the previous one through selectedButton. Tapping a card's button
 * reports its emoji through the setCallback lambda and then calls dismiss; setVisibleCallback
 * receives true on show and false on dismiss.
 */
package com.bytedance.edu.tutor.im.emotion

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import androidx.core.animation.doOnStart
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.style.ColorResolver
import com.edu.venus.ShapeRelativeLayout
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.EmojiContent
import hippo.message.ai_tutor_im.message.kotlin.EmotionSelectContent

/**
 * marginTop and marginBottom become the top and bottom margins of the white background view.
 */
class EmotionChoosePop(val content: EmotionSelectContent, val marginTop: Int = 0, val marginBottom: Int = 0, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var viewPager: ViewPager
    /**
     * Holds the one enabled item button. The first page built sets it, and onPageSelected replaces
     * it after that.
     */
    private var selectedButton: TutorButton? = null

    private var emojiCallback: ((EmojiContent) -> Unit)? = null
    private var visibleCallback: ((Boolean) -> Unit)? = null

    /**
     * Copy of content.emojis that backs the adapter's count and page contents.
     */
    private val emojis = mutableListOf<EmojiContent>()
    private val whiteBg: View

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
        ) {
        }

        // Looks up the page whose tag equals its position, as set in instantiateItem. If that page
        // is not built yet, the button is null and selectedButton is cleared, so the next page
        // built enables its own button.
        override fun onPageSelected(position: Int) {
            ALog.d("EmotionChoosePop", "onPageSelected: $position")
            val child: View? = viewPager.findViewWithTag(position)
            val button = child?.findViewById<TutorButton>(R.id.emoj_button)

            button?.enable()
            selectedButton?.disable()
            selectedButton = button
        }
    }

    private fun onPagerClick(view: View?) {
    }

    private fun onContainerClick(view: View?) {
    }

    /**
     * Runs from a post after showIn, so the view may already have been removed by then.
     */
    private fun playEnterAnimation() {
        if (!isAttachedToWindow) {
            // 可能在移动过程中取消了, 将不执行展开动画
            return
        }
        // 切换到选中色卡
        val index = content.emojis?.size ?: 0
        // 定位到正中间
        viewPager.setCurrentItem(index / 2, false)

        val animSet = AnimatorSet()
        val translationAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f)
        // The popup starts a third of its height lower and slides up; at a measured height of 900
        // px it starts at 300 px.
        val translationYAnim = ObjectAnimator.ofFloat(this, "translationY", measuredHeight / 3f, 0f)
        animSet.duration = 300
        animSet.interpolator = PathInterpolatorCompat.create(0.34f, 0.69f, 0.1f, 1f)
        animSet.playTogether(translationAnim, scaleXAnim, scaleYAnim, translationYAnim)
        // Visibility is set as soon as the enter animation starts.
        animSet.doOnStart {
                    show()
        }
        animSet.start()
    }


    /**
     * Side padding leaves a 160 dp page centred on screen. For example, a 1080 px screen at 3x
     * density gives (1080 − 480) / 2 = 300 px on each side. It is recomputed on configuration
     * change because the screen width changes.
     */
    private fun updatePagerPadding() {
        val pagePadding = (ScreenUtils2.getScreenWidth() - ActivityUtils.dp2px(160)) / 2
        viewPager.setPadding(pagePadding, 0, pagePadding, 0)
    }

    init {
        MethodCollector.i(5572)
        val view = LayoutInflater.from(context).inflate(R.layout.emotion_choose_pop, this, true)

        view.findViewById<TextView>(R.id.emoj_question)?.apply {
            this.text = content.predezfinedQuestion ?: "\u201c\u4eca\u5929\u5fc3\u60c5\u600e\u4e48\u6837\u5462\uff1f\u201d"
        }

        view.setOnClickListener(this::onContainerClick)

        // The popup stays hidden until the enter animation starts and calls show().
        makeInvisible()
        view.setBackgroundColor(Color.parseColor("#FFFFFF"))
        // Turning off clipping lets scaled or rotated neighbour pages and the popup's own
        // animation draw outside its bounds.
        clipChildren = false
        clipToPadding = false

        this.whiteBg = view.findViewById(R.id.emoj_white_bg)
        whiteBg.setMargins(top = marginTop, bottom = marginBottom)

        view.findViewById<View>(R.id.emoj_white_bg).setClickListener {
        }

        // The ignore button closes the popup without invoking the emoji callback.
        view.findViewById<View>(R.id.ignore_bt).setClickListener {
            dismiss()
        }

        viewPager = view.findViewById(R.id.content_vp)

        updatePagerPadding()

        viewPager.run {
            // Keeps up to six pages on each side alive, so nearby cards stay laid out for the
            // transformer and findViewWithTag can find them.
            this.offscreenPageLimit = 6
            this.setPageTransformer(false, RotateDownPageTransformer(viewPager))
            // A negative margin makes adjacent pages overlap by 50 dp.
            this.pageMargin = -ActivityUtils.dp2px(50)
            this.setOnClickListener(::onPagerClick)
            this.addOnPageChangeListener(pageChangeListener)
        }

        emojis.addAll(content.emojis)

        viewPager.adapter = object : PagerAdapter() {

            override fun getCount(): Int {
                return emojis.size
            }

            override fun isViewFromObject(view: View, objectT: Any): Boolean {
                return view == objectT
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val emojiView = LayoutInflater.from(container.context).inflate(R.layout.emotion_choose_item, container, false)
                // The tag is the position that onPageSelected uses to find this page; tapping a
                // card scrolls it to the centre.
                emojiView.tag = position
                emojiView.setClickListener {
                    viewPager.setCurrentItem(position, true)
                }
                // With no outline provider, the card casts no elevation shadow.
                emojiView.outlineProvider = null
                val emoji = emojis[position]

                (emojiView as ShapeRelativeLayout).modifyAttribute(
                        fillColor = Color.parseColor(emoji.backgroundColor),
                        cornerRadius = ActivityUtils.dp2px(20),
                        cornerPositions = 2
                )

                emojiView.findViewById<TextView>(R.id.emoj_text).apply {
                    text = emoji.emoji
                }
                emojiView.findViewById<TutorButton>(R.id.emoj_button).apply {
                    this.text = emoji.emojiDescription
                    this.setCustomBackgroundColor(Color.parseColor(emoji.buttonColor))
                    this.setTextColor(ColorResolver.instance.resolveColor(R.color.xui_clr_static_white))
                    // Page 0 is built first, so its button starts enabled. The later
                    // setCurrentItem in playEnterAnimation moves the enabled state to the middle
                    // page.
                    if (selectedButton == null) {
                        selectedButton = this
                        enable()
                    }

                    this.setClickListener {
                        emojiCallback?.invoke(emoji)
                        dismiss()
                    }
                }

                container.addView(emojiView)

                return emojiView
            }

            // The views can be removed directly because instantiateItem returns the page view
            // itself as the key object.
            override fun destroyItem(container: ViewGroup, position: Int, objectA: Any) {
                container.removeView(objectA as View)
            }

        }

        MethodCollector.o(5572)
    }

    /**
     * Setting the adapter again rebuilds every page with the new padding and resets the pager to
     * item 0. setCurrentItem therefore fires onPageSelected only for a nonzero position, so for
     * position 0 the listener is called by hand to enable the rebuilt button.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updatePagerPadding()
        val position = viewPager.currentItem

        viewPager.adapter = viewPager.adapter
        viewPager.setCurrentItem(position, false)
        if (position == 0) {
            pageChangeListener.onPageSelected(position)
        }
    }

    /**
     * The early return means a popup that is already attached is never added twice.
     */
    fun showIn(parentView: View) {
        if (this.parent != null) return

        var container = parentView.parent as? View ?: return

        // 遍历寻找 pop 父容器
        while (!TextUtils.equals(container.tag.toString(), "pop_container")) {
            container = container.parent as? View ?: return
        }
        visibleCallback?.invoke(true)

        container.also {
            (it as? ViewGroup)?.addView(
                this,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            // 延时处理转场动画
            this@EmotionChoosePop.post {
                playEnterAnimation()
            }
        }
    }

    /**
     * Fades alpha from 1 to 0 over 200 ms and detaches the popup from its parent, whether the
     * animation ends or is cancelled.
     */
    fun dismiss() {
        visibleCallback?.invoke(false)
        AnimatorSetBuilders.createGroup{
        addPropertyAnimation {
            target = this@EmotionChoosePop
            alphaValues = floatArrayOf(1f, 0f)
        }
        onCancel = {
            (this@EmotionChoosePop.parent as? ViewGroup)?.removeView(this@EmotionChoosePop)
        }
        onEnd = {
            (this@EmotionChoosePop.parent as? ViewGroup)?.removeView(this@EmotionChoosePop)
        }
        setDuration2(200)
    }.start()
    }

    fun setCallback(call: (EmojiContent) -> Unit) {
        emojiCallback = call
    }

    fun setVisibleCallback(callback: (Boolean) -> Unit) {
        visibleCallback = callback
    }
}
