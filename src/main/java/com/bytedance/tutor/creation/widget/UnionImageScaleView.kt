/*
 * Shows a generated image in a card with publish, download and change-image buttons, and reshapes
 * the card as an ancestor container reports a scale progress. The init block inflates the layout
 * and wires the clicks. setGeneratedImage then sets the aspect ratio and calls loadGeneratedImage.
 * A successful load reveals the buttons, either at once or through playEntranceAnimation, and
 * installs onScaleChangeListener to restyle the image corners. While the view is attached,
 * scaleListener is registered with the nearest ScrollListenerRegistry ancestor. Each progress
 * update sets button alpha and enablement by login state, forwards the progress and recomputes the
 * container padding. Every child lookup goes through getCachedView.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.animation.dsl.animSet as autoAnimSet
import com.bytedance.edu.tutor.animation.builder.valueAnim
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.imageviewer.extension.listener.ImageLoadListener
import com.bytedance.edu.tutor.tools.DimensionUtils as DensityUtils
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.ViewUtils as ViewClickHelper
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.edu.tutor.guix.button.TutorButton
import com.bytedance.edu.tutor.tools.DimensionUtils
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.facebook.drawee.generic.RoundingParams
import com.ss.android.agilelogger.ALog

/**
 * 创编图片展示组件，带缩放作用
 */
class UnionImageScaleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps view id to view for getCachedView; the shown code only adds entries and never removes
     * them.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Set by setGeneratedImage; read by loadGeneratedImage and, at tap time, by the full-screen
     * viewer.
     */
    var imageUrl: String? = null
    var onPublishCallback: (() -> Unit)? = null
    var onDownloadCallback: (() -> Unit)? = null
    var onChangeImageCallback: (() -> Unit)? = null
    /**
     * Called with every progress from scaleListener; each successful load in loadGeneratedImage
     * overwrites it with the corner-styling handler, replacing any listener a caller set.
     */
    var onScaleChangeListener: ((Float) -> Unit)? = null
    /**
     * Lets the publish click fire onPublishCallback once; only resetPublishButton sets it back to
     * false.
     */
    var hasPublished = false  // 标记是否已发布
    /**
     * Receives "login" when publish is tapped while the account reports logged out.
     */
    var onActionListener: ((String) -> Unit)? = null

    private val smallGapPx = DensityUtils.dpToPx(16)   // 小gap大小
    private val largeGapPx = DensityUtils.dpToPx(48)   // 大gap大小
    /**
     * Height left for content at the bottom when applyScaleProgress gets progress 1.
     */
    private val reservedHeightPx = DensityUtils.dpToPx(52)

    /**
     * May be null. Then every isLogin() == true check fails, so the logged-out branches run, but
     * the publish click's == false check also fails and falls through to publishing.
     */
    val accountService by lazy {
        ServiceLocator.getService(AccountService::class) as AccountService?
    }

    /**
     * Only active between attach and detach. The index argument is ignored.
     */
    private val scaleListener = object : ScaleProgressListener {
        override fun onScaleChanged(index: Int, progress: Float) {
            //根据缩放进度，动态显示或隐藏按钮
            if (accountService?.isLogin() == true) {
                // Below 0.5 the download and change buttons are transparent and disabled. From 0.5
                // up their alpha equals progress, so 0.8 gives alpha 0.8 with both enabled.
                if (progress < 0.5f) {
                    getCachedView<TutorButton>(R.id.image_creation_download_btn)!!.isEnabled = false
                    getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!.isEnabled = false
                    getCachedView<TutorButton>(R.id.image_creation_download_btn)!!.alpha = 0f
                    getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!.alpha = 0f
                } else {
                    getCachedView<TutorButton>(R.id.image_creation_download_btn)!!.alpha = progress
                    getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!.alpha = progress
                    getCachedView<TutorButton>(R.id.image_creation_download_btn)!!.isEnabled = true
                    getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!.isEnabled = true
                }
            } else {
                // When logged out, both buttons stay gone whatever the progress.
                ViewUtils.gone(getCachedView<TutorButton>(R.id.image_creation_download_btn)!!)
                ViewUtils.gone(getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!)
            }
            onScaleChangeListener?.invoke(progress)

            // 动态调整padding
            applyScaleProgress(1f - progress)
            ViewClickHelper.visible(getCachedView<ConstraintLayout>(R.id.dynamaic_container_cl)!!)
        }
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_generated_image_card_widget, this, true)
        // The top padding clears the status bar plus 20dp; the bottom padding is 40dp.
        setPadding(0, UiUtil.getStatusBarHeight(context) + DensityUtils.dpToPx(20), 0, DensityUtils.dpToPx(40))
        setupClickListeners()
        ViewUtils.onClick(getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!) {
            GeneratedImageViewer(context, imageUrl).show()
        }
        // The label depends on login state at construction; resetPublishButton repeats this
        // choice.
        if (accountService?.isLogin() == true) {
            getCachedView<TutorButton>(R.id.publish_photo_bt)!!.setText(UiUtil.getString2(context,R.string.creation_union_image_bind_save))
        } else getCachedView<TutorButton>(R.id.publish_photo_bt)!!.setText(UiUtil.getString2(context,R.string.creation_union_image_upload_and_share))
    }

    /**
     * Interpolates the container padding. The top is 48dp·(1-p); the bottom is 16dp·(1-p) plus
     * (height - top - 16dp·(1-p) - 52dp)·p. With px equal to dp and a height of 400: p=0 gives
     * 48/16, p=0.5 gives 24/166, and p=1 gives 0/348, leaving 52 for content. The height comes
     * from the container's last measure pass.
     */
    fun applyScaleProgress(progress: Float) {
        // 上下gap动态变化
        val topPadding = (largeGapPx * (1 - progress))
        val bottomPadding = (smallGapPx * (1 - progress)) + (getCachedView<ConstraintLayout>(R.id.dynamaic_container_cl)!!.measuredHeight - topPadding - (smallGapPx * (1 - progress)) - reservedHeightPx) * progress

        getCachedView<ConstraintLayout>(R.id.dynamaic_container_cl)?.let {
            it.setPadding(
                it.paddingLeft,
                topPadding.toInt(),
                it.paddingRight,
                bottomPadding.toInt()
            )
        }
    }

    private fun setupClickListeners() {
        // When logged out this opens login and reports "login". Otherwise only the first tap
        // publishes, starts the button loading and sets hasPublished, and later taps do nothing.
        ViewUtils.onClick(getCachedView<TutorButton>(R.id.publish_photo_bt)!!) {
            if (accountService?.isLogin() == false) {
                accountService?.gotoLogin()
                onActionListener?.invoke("login")
            } else if (!hasPublished) {
                onPublishCallback?.invoke()
                showPublishTip()
                hasPublished = true
            }
        }

        ViewUtils.onClick(getCachedView<TutorButton>(R.id.image_creation_download_btn)!!) {
            onDownloadCallback?.invoke()
        }

        // With no network the callback is skipped and an error toast is shown.
        getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)?.let {
            ViewUtils.onClick(it) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    onChangeImageCallback?.invoke()
                }else ToastHelper.show(UiUtil.getString2(context,R.string.creation_network_error))
            }
        }
    }

    /**
     * Called by the publish click; resetPublishButton stops the loading it starts.
     */
    fun showPublishTip() {
        getCachedView<TutorButton>(R.id.publish_photo_bt)!!.apply {
            startLoading(3000L)
        }
    }

    // 重置按钮状态
    fun resetPublishButton() {
        // Clears the once-only guard, refreshes the label for the current login state and ends the
        // loading.
        hasPublished = false
        if (accountService?.isLogin() == true) getCachedView<TutorButton>(R.id.publish_photo_bt)!!.setText(UiUtil.getString2(context,R.string.creation_union_image_bind_save))
        else getCachedView<TutorButton>(R.id.publish_photo_bt)!!.setText(UiUtil.getString2(context,R.string.creation_union_image_upload_and_share))
        getCachedView<TutorButton>(R.id.publish_photo_bt)!!.stopLoading()
    }

    /**
     * The flag picks 1:1 or 3:4 for the image's ratio before loading. The isFromHistory flag is
     * passed on to loadGeneratedImage to choose how buttons appear.
     */
    fun setGeneratedImage(imageUrl: String?, imgIsSquare: Boolean, isFromHistory: Boolean) {
        ALog.i(TAG, "setGenerateImgUrl, isFromHistory: $isFromHistory, imgIsSquare: $imgIsSquare")
        this.imageUrl = imageUrl
        val layoutParams = getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.layoutParams as? ConstraintLayout.LayoutParams
        if (imgIsSquare) layoutParams?.dimensionRatio = "1:1"
        else layoutParams?.dimensionRatio = "3:4"
        // Assigning the layout params back requests a layout, so the new ratio is applied.
        getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.layoutParams = layoutParams
        loadGeneratedImage(isFromHistory)
    }

    /**
     * Loads imageUrl into the image view. Success hides the empty view and shows the image and
     * buttons. Failure swaps the image for a network-error placeholder.
     */
    fun loadGeneratedImage(isFromHistory: Boolean) {
        ALog.i(TAG, "draweeViewLoadImg, isFromHistory: $isFromHistory")
        getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.setImageURL(imageUrl, CustomImageConfigBuilder().setListener(
            object : ImageLoadListener() {
                override fun onImageLoaded(width: Int, height: Int) {}

                override fun onResult(result: Any?) {
                    // The empty view is only visible after an earlier failure, so this undoes the
                    // retry state.
                    if (getCachedView<TutorBaseEmptyView>(R.id.emptyView)!!.visibility == View.VISIBLE) {
                        ViewUtils.gone(getCachedView<TutorBaseEmptyView>(R.id.emptyView)!!)
                    }
                    ALog.i(TAG, "imageUrl: $imageUrl, onLoadSuccess!")
                    ViewClickHelper.visible(getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!)
                    // History items show their buttons at once at full alpha, with download and
                    // change only when logged in. New images use playEntranceAnimation instead.
                    if (isFromHistory) {
                        ViewClickHelper.visible(getCachedView<TutorButton>(R.id.publish_photo_bt)!!)
                        getCachedView<TutorButton>(R.id.publish_photo_bt)!!.alpha = 1f
                        if (accountService?.isLogin() == true) {
                            ViewClickHelper.visible(getCachedView<TutorButton>(R.id.image_creation_download_btn)!!)
                            getCachedView<TutorButton>(R.id.image_creation_download_btn)!!.alpha = 1f
                            ViewClickHelper.visible(getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!)
                            getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!.alpha = 1f

                        } else {
                            ViewUtils.gone(getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!)
                            ViewUtils.gone(getCachedView<TutorButton>(R.id.image_creation_download_btn)!!)
                        }
                    }else playEntranceAnimation()
                    // Below 0.5 the corners are fixed at 4dp with a 1dp border. From 0.5 up they
                    // scale with progress.
                    onScaleChangeListener = {progress ->
                        if (progress < 0.5f) {
                            // 缩小：正常圆角
                            getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.hierarchy.roundingParams =
                                RoundingParams.fromCornersRadius(DimensionUtils.dpToPx(4).toFloat())
                                    .setBorderWidth(DimensionUtils.dpToPx(1).toFloat())
                                    .setBorderColor(UiUtil.getColor2(context,R.color.color_D6D8DF))
                        } else{
                            // 放大：圆角和边框按进度计算
                            val radius = 16 * progress
                            // For example, p=0.75 gives a 12dp radius and a 3dp border, and p=1
                            // gives 16dp and 4dp.
                            val borderWidth = 4 * progress
                            getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.hierarchy.roundingParams =
                                RoundingParams.fromCornersRadius(DimensionUtils.dpToPx(radius).toFloat())
                                    .setBorderWidth(DimensionUtils.dpToPx(borderWidth).toFloat())
                                    .setBorderColor(UiUtil.getColor2(context,R.color.color_D6D8DF))
                        }
                    }
                }

                override fun onFailure() {
                    ALog.i(TAG, "imageUrl: $imageUrl, onLoadFailure!")
                    ViewUtils.gone(getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!)
                    ViewClickHelper.visible(getCachedView<TutorBaseEmptyView>(R.id.emptyView)!!)
                    getCachedView<TutorBaseEmptyView>(R.id.emptyView)!!.updateStatus(
                        LoadResult.NET_ERROR) {
                        // The retry resets the placeholder to loading and repeats the load with
                        // the same isFromHistory, so repeated failures return here.
                        getCachedView<TutorBaseEmptyView>(R.id.emptyView)!!.updateStatus(
                            LoadResult.START_LOAD)
                        loadGeneratedImage(isFromHistory)
                    }
                }
            }))
    }

    /**
     * Runs two 400ms animators from 0 to 1 together on the same ease-out curve. The first scales
     * the image up from nothing. The second fades in all three buttons and, at its end, sets their
     * visibility by login state.
     */
    fun playEntranceAnimation() {
        autoAnimSet {
            playTogether(valueAnim {
                setValues(floatArrayOf(0f, 1f))

                onUpdate { progress ->
                    getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.scaleX = progress as Float
                    getCachedView<SimpleDrawViewWrapper>(R.id.image_creation_generated_w3h4_img)!!.scaleY = progress as Float
                }
                interpolator(PathInterpolator(0f, 0f, 0.58f, 1f))
                duration(400L)
            }, valueAnim {
                setValues(floatArrayOf(0f, 1f))
                // Visibility is applied only after the fade finishes, and logged-out users lose
                // the download and change buttons there.
                onEnd {
                    ViewClickHelper.visible(getCachedView<TutorButton>(R.id.publish_photo_bt)!!)
                    if (accountService?.isLogin() == true) {
                        ViewClickHelper.visible(getCachedView<TutorButton>(R.id.image_creation_download_btn)!!)
                        ViewClickHelper.visible(getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!)
                    } else {
                        ViewUtils.gone(getCachedView<TutorButton>(R.id.image_creation_download_btn)!!)
                        ViewUtils.gone(getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!)
                    }
                }
                onUpdate { progress ->
                    getCachedView<TextView>(R.id.image_creation_change_generated_img_btn)!!.alpha = progress as Float
                    getCachedView<TutorButton>(R.id.publish_photo_bt)!!.alpha = progress as Float
                    getCachedView<TutorButton>(R.id.image_creation_download_btn)!!.alpha = progress as Float
                }
                interpolator(PathInterpolator(0f, 0f, 0.58f, 1f))
                duration(400L)
            })
        }.toAnimator().start()
    }

    /**
     * Replaces all four callbacks at once, null included; onScaleChangeListener is not touched.
     */
    fun setCallbacks(
        onPublish: (() -> Unit)?,
        onDownload: (() -> Unit)?,
        onChangeImage: (() -> Unit)?,
        onAction: ((String) -> Unit)?
    ) {
        this.onPublishCallback = onPublish
        this.onDownloadCallback = onDownload
        this.onChangeImageCallback = onChangeImage
        this.onActionListener = onAction
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 找到父布局中的缩放容器并注册监听
        findScaleParent()?.registerScaleListener(scaleListener)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before super while the parent chain is still reachable, so the same registry
        // is found again.
        findScaleParent()?.unregisterScaleListener(scaleListener)
        super.onDetachedFromWindow()
    }

    /**
     * Walks up the parents to the nearest ScrollListenerRegistry. If none is found it returns
     * null, and scaleListener never receives progress.
     */
    private fun findScaleParent(): ScrollListenerRegistry? {
        var p: ViewParent? = this.parent
        while (p != null) {
            if (p is ScrollListenerRegistry) return p
            p = p.parent
        }
        return null
    }

    /**
     * Caches the first non-null findViewById result for an id; misses are not cached and are
     * looked up again. The cast is unchecked, so asking for the wrong type fails where the result
     * is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(id: Int): T? {
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

    companion object {
        /**
         * Tag for the ALog calls in this class.
         */
        private const val TAG = "UnionImageScaleView"
    }

}
