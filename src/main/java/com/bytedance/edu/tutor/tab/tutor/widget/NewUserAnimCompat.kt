/*
 * Lays out up to three image cards and animates each one from a stacked, half-size, transparent
 * pose out to a fixed scattered pose, replaying this when the data changes. Inflation fills
 * animatedViews with three container and wrapper pairs and hides them. setData shows as many as
 * there are images, then either binds at once on the first call or first plays an exit animation
 * on every visible card and rebinds when the last exit ends. Binding sets each wrapper's URL and
 * click handler, then animateEntry moves the card to its entry in offsets, scaled by scaleFactor,
 * which onSizeChanged derives on narrow screens.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.anim.dsl.TensionInterpolator
import com.bytedance.edu.tutor.anim.dsl.animSet
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.onClick
import com.bytedance.edu.tutor.tools.screenWidth
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.venus.ShapeRelativeLayout
import kotlin.math.min

/**
 * 新用户交叠动画卡片
 * 具体逻辑如下：
 * 初始状态，view隐藏，scale=0.5， alpha=0， 动画旋转到指定rotation,并缩放到1，alpha到1， translationX/Y到指定偏移
 */
internal class NewUserAnimCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        MethodCollector.i(6497)
    }

    /**
     * Ratio applied to card size and entry offsets. It stays 1 unless onSizeChanged runs on a
     * narrow screen, and animateEntry reads it on each call, so a later size change only affects
     * the next entry.
     */
    var scaleFactor: Float = 1f
    private var images: List<NewUserAnimImage>? = null
    /**
     * Container and image wrapper pairs, added in order in onFinishInflate; the list index selects
     * both the image from setData and the entry in offsets.
     */
    private val animatedViews = mutableListOf<Pair<View, SimpleDrawViewWrapper>>()
    /**
     * Per-card end pose of the entry animation: translationX and translationY in dp, multiplied by
     * scaleFactor when used, and rotation in degrees, which is not scaled. Card 0, for example,
     * ends left of and above its layout position, tilted 2 degrees counterclockwise.
     */
    private val offsets = listOf(
        Triple(-77.7.dp, -104.13f.dp, -2f),
        Triple(74.5f.dp, -78.22f.dp, 4f),
        Triple(-35.42.dp, 98.25f.dp, -6f)
    )

    private val interpolator = TensionInterpolator(1.175f)
    /**
     * Every exit and entry anim uses this duration and the interpolator above, so the property
     * animations of a card run over the same 500 ms.
     */
    private val animDuration = 500L

    /**
     * Kotlin runs initializers in declaration order, so the fields above already exist when this
     * inflates the layout and attaches it to this LinearLayout.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.new_user_anim_compat, this, true)
        MethodCollector.o(6497)
    }

    /**
     * Called with the bound image when its wrapper is clicked; it is read at click time, so it can
     * be set after setData.
     */
    var onImageClickListener: ((NewUserAnimImage) -> Unit)? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips zero sizes, for which no layout has happened yet.
        if (w <= 0 || h <= 0) return
        // Screens wider than 700dp keep scaleFactor and the card size unchanged.
        if (screenWidth(context) > 700.dp) return

        // 小屏时按参考尺寸等比缩放卡片
        val referenceWidth = 390.dp.toFloat()
        val referenceHeight = 498.dp.toFloat()
        // The measured height of the z_ FrameLayout is taken as the available height and copied
        // onto the ajx image.
        val actualHeight = findViewById<FrameLayout>(R.id.z_).measuredHeight
        findViewById<ImageView>(R.id.ajx).setHeight(actualHeight)

        // The tighter of the two ratios wins. For example, w = 360dp and a height of 450dp give
        // min(0.923, 0.904) = 0.904.
        scaleFactor = min(w / referenceWidth, actualHeight / referenceHeight)

        // Only an exact match skips the resize. Any other value, above or below 1, rewrites the
        // wrapper sizes.
        if (scaleFactor == 1f) return

        animatedViews.forEach { (_, wrapper) ->
            val layoutParams = wrapper.layoutParams
            // The base card is 168 by 192 dp. At 0.904 it becomes about 151.9 by 173.5 dp,
            // truncated to whole pixels by toInt.
            layoutParams.width = (168.dp * scaleFactor).toInt()
            layoutParams.height = (192.dp * scaleFactor).toInt()
            wrapper.layoutParams = layoutParams
        }
    }

    fun setData(data: List<NewUserAnimImage>) {
        // Containers are shown before branching. With more than three images only three are shown,
        // and bindImages skips the rest.
        animatedViews.take(data.size).forEach { (view, _) -> view.show() }
        // images is null only before the first call, so that call binds without an exit animation.
        if (this.images != null) {
            // 如果已经有数据，则执行退场动画，然后绑定数据
            animateOutThenBind(data)
        } else {
            // 如果是第一次绑定，则直接绑定
            bindImages(data)
        }
        // Stored at once, even though on later calls the rebind waits for the exit animation to
        // end.
        this.images = data
    }

    private fun bindImages(images: List<NewUserAnimImage>) {
        images.forEachIndexed { index, image ->
            if (index < animatedViews.size) {
                val (view, wrapper) = animatedViews[index]
                bindImageView(wrapper, image, index)
                animateEntry(view, index)
            }
        }
    }

    private fun animateOutThenBind(newData: List<NewUserAnimImage>) {
        // This includes containers that setData has just made visible, so a card revealed for the
        // new data also plays the exit before its entry.
        val visibleViews = animatedViews.filter { it.first.visibility == View.VISIBLE }
        // With nothing to animate out, binding happens right away.
        if (visibleViews.isEmpty()) {
            bindImages(newData)
            return
        }
        visibleViews.forEachIndexed { index, (view, _) ->
            animSet {
                // The exit mirrors the entry: alpha, scale, translation and rotation each go from
                // their current value back to the stacked start pose.
                together(
                    together(
                        together(
                            together(
                                anim {
                                    values(view.alpha, 0f)
                                    duration = animDuration
                                    interpolator = this@NewUserAnimCompat.interpolator
                                    onUpdate {
                                        // A value that is not a Float falls back to 1 for alpha
                                        // and scale and to 0 for translation and rotation.
                                        view.alpha = it as? Float ?: 1f
                                    }
                                },
                                anim {
                                    values(view.scaleX, 0.5f)
                                    duration = animDuration
                                    interpolator = this@NewUserAnimCompat.interpolator
                                    onUpdate {
                                        view.scaleX = it as? Float ?: 1f
                                        view.scaleY = it as? Float ?: 1f
                                    }
                                }
                            ),
                            anim {
                                values(view.translationX, 0f)
                                duration = animDuration
                                interpolator = this@NewUserAnimCompat.interpolator
                                onUpdate {
                                    view.translationX = it as? Float ?: 0f
                                }
                            }
                        ),
                        anim {
                            values(view.translationY, 0f)
                            duration = animDuration
                            interpolator = this@NewUserAnimCompat.interpolator
                            onUpdate {
                                view.translationY = it as? Float ?: 0f
                            }
                        }
                    ),
                    anim {
                        values(view.rotation, 0f)
                        duration = animDuration
                        interpolator = this@NewUserAnimCompat.interpolator
                        onUpdate {
                            view.rotation = it as? Float ?: 0f
                        }
                    }
                )
                // Each visible card starts its own exit set, and only the last card's onEnd
                // rebinds and replays the entry for every card.
                onEnd = {
                    if (index == visibleViews.lastIndex) bindImages(newData)
                }
            }.start()
        }
    }

    private fun bindImageView(wrapper: SimpleDrawViewWrapper, image: NewUserAnimImage, index: Int) {
        // Only the cover URL inside fixedQuery is used.
        wrapper.setImageUrl(image.fixedQuery.cover.imageUrl)
        // The lambda captures the image bound on this call and passes it to onImageClickListener.
        wrapper.onClick {
            onImageClickListener?.invoke(image)
        }
        wrapper.show()
    }

    private fun animateEntry(view: View, index: Int) {
        // An index outside offsets gets no offset and no rotation, so that card would only fade
        // and grow in place.
        val (translateX, translateY, rotation) = if (index in offsets.indices) {
            offsets[index]
        } else {
            Triple(0f, 0f, 0f)
        }
        // Resets the start pose first, so the card animates the same way whether it was hidden,
        // mid-animation or just exited.
        view.alpha = 0f
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.rotation = 0f
        view.translationX = 0f
        view.translationY = 0f

        animSet {
            together(
                together(
                    together(
                        together(
                            anim {
                                values(0f, 1f)
                                duration = animDuration
                                interpolator = this@NewUserAnimCompat.interpolator
                                onUpdate {
                                    view.alpha = it as? Float ?: 1f
                                }
                            },
                            anim {
                                values(0.5f, 1f)
                                duration = animDuration
                                interpolator = this@NewUserAnimCompat.interpolator
                                onUpdate {
                                    view.scaleX = it as? Float ?: 1f
                                    view.scaleY = it as? Float ?: 1f
                                }
                            }
                        ),
                        anim {
                            // Scaled offset in pixels. Card 0 at a scaleFactor of 0.904 ends at
                            // about -70.2 dp.
                            values(0f, translateX.toFloat() * scaleFactor)
                            duration = animDuration
                            interpolator = this@NewUserAnimCompat.interpolator
                            onUpdate {
                                view.translationX = it as? Float ?: 0f
                            }
                        }
                    ),
                    anim {
                        values(0f, translateY.toFloat() * scaleFactor)
                        duration = animDuration
                        interpolator = this@NewUserAnimCompat.interpolator
                        onUpdate {
                            view.translationY = it as? Float ?: 0f
                        }
                    }
                ),
                anim {
                    // Rotation is not multiplied by scaleFactor.
                    values(0f, rotation.toFloat())
                    duration = animDuration
                    interpolator = this@NewUserAnimCompat.interpolator
                    onUpdate {
                        view.rotation = it as? Float ?: 0f
                    }
                }
            )
        }.start()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The add order fixes each pair's index, and so which offsets entry it uses.
        animatedViews.add(findViewById<ShapeRelativeLayout>(R.id.z6) to findViewById<SimpleDrawViewWrapper>(R.id.z5))
        animatedViews.add(findViewById<ShapeRelativeLayout>(R.id.z8) to findViewById<SimpleDrawViewWrapper>(R.id.z7))
        animatedViews.add(findViewById<ShapeRelativeLayout>(R.id.zb) to findViewById<SimpleDrawViewWrapper>(R.id.z9))
        // All cards start hidden until setData shows them.
        animatedViews.forEach { (view, _) ->
            view.hide()
        }
    }
}
