/*
 * Shows one image in a full-screen viewer page, loading a thumbnail or the original through
 * ImageCacheHelper and letting the user drag it away to close. A caller sets actionListener and
 * then calls showImageWithFade or showImageWithTransition. Each of those fetches thumbnail info,
 * builds a DragController from the view size on the UI thread, and calls updateImage, which picks
 * a URL and calls loadImage. loadImage either draws the result in the PhotoView and retries on
 * failure, or, when loadInBlocks is set, hands off to loadTileImage, which removes the PhotoView
 * and clears dragHelper. Touch interception, dismiss and cancelDrag all act through dragHelper, so
 * they do nothing drag-related before it is built or after tiling. The loading, progress and
 * failure overlays are toggled by three small helpers, and every view lookup goes through
 * findCachedView.
 */
package com.bytedance.edu.tutor.imageviewer.core

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.imageviewer.R
import com.bytedance.edu.tutor.util.ViewUtils
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView
import com.bytedance.edu.tutor.imageviewer.extension.model.ImageParams
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageCacheHelper
import com.bytedance.edu.tutor.imageviewer.extension.utils.ScreenUtils
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.PullDownToDismissStyle
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.TouchTileImageView
import com.bytedance.edu.tutor.log.AppLogger
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.ss.android.agilelogger.ALog
import io.reactivex.disposables.Disposable

class DraggableImageView(context: Context) : FrameLayout(context) {//含加载和拖动的图片布局

    /**
     * Only onDragStart and onImageShown have default empty bodies; a host must implement the other
     * callbacks.
     */
    interface ActionListener {//图片浏览器事件监听器
        fun onDismiss()//结束
        fun onDragStart() {}//跟随移动
        fun onDragProgress(progress: Int)//拖动跟随进度
        fun onImageLoaded()//图片加载成功
        /**
         * Receives the original URL, or an empty string when no params are set; only a true result
         * consumes the long press, so false or null leaves it unconsumed.
         */
        fun onLongPressUrl(url: String): Boolean?//长按图片事件
        fun onImageShown() {}
        fun onScaleChanged()
    }


    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on
     * every call.
     */
    private val viewCache = mutableMapOf<Int, View>()//视图缓存
    /**
     * Set first thing by either show method; updateImage and updateOriginalButtonText read it with
     * !! and throw if called before that.
     */
    private var paramsInfo: ImageParams? = null //浏览器参数
    private val logTag = this::class.java.simpleName//日志TAG

    private val dragListener : DragController.DragStateListener//拖动状态改变接口实现
    private val emptyCallback : DragController.DragCallback//拖动反馈接口实现
    /**
     * Built inside the posted block of each show method and set to null by loadTileImage; while
     * null, intercepting drags, the close animation and cancelDrag have no effect.
     */
    private var dragHelper : DragController? = null//拖动事件控制器
    var actionListener: ActionListener? = null//图片浏览器事件监听器
    var draggableImageViewPhotoView: PhotoView? = null
    var loadInBlocks = false//是否分块加载
    /**
     * Reset to empty by each show method, so loadImage's duplicate check does not block the same
     * URL for new params.
     */
    private var currentUrl = ""//当前图片url地址
    private var loadFailed = false//图片加载是否失败
    /**
     * Example: a 1080x1920 view gives aspectRatio 0.5625, so the threshold is 0.28125; a thumbnail
     * ratio of 0.2 makes this false, which blocks the enter animation for weakPdf images and skips
     * finishDrag in updateImage.
     */
    private var scrolledPastHalf = true//图片宽高比是否大于视图宽高比的一半
    private var autoPlayGif = false//是否自动播放GIF
    /**
     * Stays 1 until a show method's posted block reads the view's width divided by its height.
     */
    private var aspectRatio = 1F//视图宽高比
    /**
     * Nothing is posted to this handler here; it is only cleared, on a successful load and on
     * detach.
     */
    private val mainHandler = Handler()
    private var disposable: Disposable? = null

    init {
        dragListener = object : DragController.DragStateListener {
            // The controller supplies the alpha and the background becomes black at that alpha, so
            // the page fades as the image is dragged.
            override fun onBackgroundAlpha(alpha: Int) {//根据拖动更新背景透明度
                background = ColorDrawable(Color.argb(alpha, 0, 0, 0))
            }
            // The end of the drag-out animation is reported to the host as closing the viewer.
            override fun onDragFinished() {//拖动动画完成的回调
                actionListener?.onDismiss()
            }
            override fun onDragProgress(progress: Int) {//拖动进度的回调
                actionListener?.onDragProgress(progress)
            }
            override fun onDragStart() {//拖动跟随开始回调
                actionListener?.onDragStart()
            }
        }
        // DragController receives a callback whose onDragEvent does nothing.
        emptyCallback = NoopDragCallback()
        setupViews()
    }

    private fun setupViews() {//初始化视图
        // Inflates into this layout itself, so findCachedView searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.draggable_image_layout_test, this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        // A tap on the background or on the image closes the viewer through dismiss.
        setOnClickListener { dismiss() }
        draggableImageViewPhotoView = findViewById(R.id.mDraggableImageViewPhotoView)//photoView显示图片
        (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView).setOnClickListener { dismiss() }
        (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView).setOnLongClickListener {
            if (actionListener?.onLongPressUrl(paramsInfo?.originalUrl ?:"") == true) {
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }
        (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView).setOnScaleChangeListener { scaleFactor, focusX, focusY ->
            actionListener?.onScaleChanged()
        }
        (findCachedView(R.id.tv_original_imageviewer) as TextView).setOnClickListener {//查看原图
            // Passing false as the cache flag makes loadImage show the progress overlay, because
            // the URL is the original one.
            loadImage((paramsInfo?.originalUrl ?: ""), false)
        }
        //loading
        ViewUtils.setWidth(findCachedView(R.id.loading_bg)!!, ScreenUtils.screenWidth())//设置加载背景的宽度
        (findCachedView(R.id.mDraggableImageViewViewOProgressBar) as ProgressBar).indeterminateDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.progress_loading_imageview, null)//loading动画
        (findCachedView(R.id.mDraggableImageViewViewOProgressBar) as ProgressBar).isIndeterminate = false
    }

    /**
     * Ignored while a drag animation runs, so repeated taps do not restart closing; otherwise it
     * hides the overlays, animates the close and deactivates the controller.
     */
    private fun dismiss() {
        //关闭
        if (dragHelper?.isRunning==true) return//正在运动动画
        showLoading()//隐藏加载视图
        dragHelper?.animateClose()//关闭动画
        dragHelper?.setActive(false)//取消
        disposable?.dispose()//取消
    }

    /**
     * Starts a drag only when no animation runs, the image is at scale 1 and at its top edge, and
     * the progress bar is hidden or the last load failed. Any zoom or scroll leaves touches with
     * the PhotoView.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {//判断是否拦截事件
        val eventHandled = super.onInterceptTouchEvent(ev)
        if (dragHelper?.isRunning ==true) return false//正在运动，不拦截
        val image = findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView? ?: return false//获取photoView
        if (image.scale != 1.0f) return false//缩放系数不为1，返回
        if (!image.attacher.isAtTopEdge()) return false
        if ((findCachedView(R.id.mDraggableImageViewViewOProgressBar) as ProgressBar).visibility == VISIBLE && !loadFailed) return false//正在加载且未失败
        // The parent's own result is passed to the controller, and with no controller nothing is
        // intercepted.
        return dragHelper?.interceptTouch(eventHandled, ev) ?: false
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches reaching this layout go to the controller first, then to normal click handling,
        // which keeps the background tap-to-dismiss working.
        dragHelper?.onTouch(event)//拖动
        return super.onTouchEvent(event)//父类实现
    }

    fun showImageWithFade(paramsInfo: ImageParams) {//不带进入动画展示图片
        this.paramsInfo = paramsInfo
        currentUrl = ""
        updateOriginalButtonText()//更新原图按钮的文字
        ImageCacheHelper.fetchImageInfo(context, paramsInfo.thumbnailUrl) { hit,aspectRatio2,weakPdf ->//获取缩略图信息
            this@DraggableImageView.paramsInfo?.bounds?.ratio =aspectRatio2
            // Posting moves the size reads and view changes onto the view's UI thread, after the
            // messages already queued there.
            post {
                this@DraggableImageView.aspectRatio = width * 1F / height//视图宽高比
                scrolledPastHalf = aspectRatio2 > this.aspectRatio * 0.5F
                val bounds = paramsInfo.bounds
                dragHelper = DragController(
                    bounds = bounds,
                    target = findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView,
                    deviceWidth = width,
                    deviceHeight = height,
                    dragListener = dragListener,
                    dragCallback = emptyCallback)
               // No animateOpen here, and updateImage is told nothing is animating, so the chosen
               // image loads at once.
               updateImage(isExpandAnimatorRunning = false, cacheIsHit = hit)
            }
        }
    }

    /**
     * Same setup as showImageWithFade, but the image opens with the controller's animateOpen,
     * starting from the given bounds.
     */
    fun showImageWithTransition(paramsInfo: ImageParams) {
        this.paramsInfo = paramsInfo
        currentUrl = ""
        updateOriginalButtonText()//更新原图按钮的文字
        ImageCacheHelper.fetchImageInfo(context, paramsInfo.thumbnailUrl) { hit,aspectRatio2,weakPdf ->//获取缩略图信息
            this@DraggableImageView.paramsInfo?.bounds?.ratio =aspectRatio2
            post {
                aspectRatio = width * 1F / height//视图宽高比
                scrolledPastHalf = aspectRatio2 > aspectRatio * 0.5F
                // Falls back when the bounds are invalid, or when weakPdf is set and
                // scrolledPastHalf is false. The bounds are replaced with a fresh ImageBounds and
                // showImageWithFade starts over, fetching the info again.
                if (!(paramsInfo.bounds.isValid() && (!weakPdf || scrolledPastHalf))) {
                    //无法执行进入动画时，重置边界后不带动画展示
                    paramsInfo.updateBounds(ImageBounds())
                    showImageWithFade(paramsInfo)
                    return@post
                }
                val bounds = paramsInfo.bounds
                dragHelper = DragController(//创建拖动时间的处理
                    bounds = bounds,
                    target = findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView,
                    deviceWidth = width,
                    deviceHeight = height,
                    dragListener = dragListener,
                    dragCallback = emptyCallback)
                dragHelper?.animateOpen()//进行动画展示
                // Tells updateImage that the animation runs, so a cached thumbnail shows first and
                // the chosen image loads after the animation ends.
                updateImage(isExpandAnimatorRunning = true,cacheIsHit = hit)
            }
        }
    }

    /**
     * Read only when loadImage sets an animated drawable; changing it later does not start or stop
     * a drawable already shown.
     */
    fun setAutoPlayGif(autoPlay: Boolean) {
        autoPlayGif = autoPlay
    }

    //isExpandAnimatorRunning: 是否执行进入动画
    //cacheIsHit: 缩略图缓存是否命中
   fun updateImage(isExpandAnimatorRunning : Boolean, cacheIsHit: Boolean){
       // Stops when the host activity is destroyed or finishing; a context that is not an
       // AppCompatActivity passes these checks.
       val act = context as? AppCompatActivity
       if(act!=null && act.isDestroyed) return
       if(act!=null && act.isFinishing) return
       (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.scaleType = ImageView.ScaleType.FIT_CENTER
       val thumbnailUrl = paramsInfo!!.thumbnailUrl//小
       val originalUrl = paramsInfo!!.originalUrl//原图
       val wifi = ScreenUtils.isWifiConnected(context)//获取wifi状态
       val hit = ImageCacheHelper.isCachedOnDisk(context,originalUrl)
       // Example: on mobile data with no disk copy of the original, the thumbnail is used and the
       // view-original button is shown.
       val usingOriginal = wifi || hit//使用原图
       val actualUrl =if(usingOriginal) {
           originalUrl
       }else{
           thumbnailUrl }
       setViewOriginImageBtnVisible(actualUrl != originalUrl)//未使用原图时显示原图按钮
       // The second argument is the original's disk state, not the thumbnail's.
       if (cacheIsHit) {
           //命中时先显示缩略图
           loadImage(thumbnailUrl, hit)
       }
       // When the chosen URL equals the thumbnail just requested, this second load is dropped by
       // loadImage's duplicate check unless the first one has failed.
       if (cacheIsHit && isExpandAnimatorRunning) {
           // 进入动画结束后再加载图片
           dragHelper?.apply {
               setDragAnimationListener(object : DragController.DragAnimationListener {
                   override fun onAnimationStart() {
                       (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.scaleType = ImageView.ScaleType.FIT_CENTER
                   }

                   override fun onAnimationEnd() {
                       // Only for images that are not far taller than the view does the controller
                       // finish its drag state after the image is fitted.
                       if (scrolledPastHalf) {
                           (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.scaleType = ImageView.ScaleType.FIT_CENTER
                           this@DraggableImageView.dragHelper?.finishDrag()
                       }
                       loadImage(url = actualUrl, hit)
                       actionListener?.onImageShown()
                   }
               })
           }
       } else {
           // Nothing left to animate right now, so just load the image
           actionListener?.onImageShown()
           loadImage(actualUrl, hit)
           if (scrolledPastHalf) {
               dragHelper?.finishDrag()
           }
       }
    }

  /**
   * The retry argument counts failed attempts. Failures at retry 0 through 5 each schedule another
   * call one second later, so up to seven attempts run before the failure overlay appears.
   */
  fun loadImage(url:String,
                        cacheHit2 : Boolean,
                        retry: Int = 0//重试次数
  ){
      try {
          //判断网络当前状态
          val activity = context as? Activity
          val ctx = activity?.applicationContext ?: context
          val manager = ctx
              .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
          // Below API 23 it gives up when there is no network info. From API 23 it gives up only
          // when there is no active network and the cache cannot serve the URL offline. Any
          // exception in this check is logged and loading continues.
          if (Build.VERSION.SDK_INT < 23){
          if(manager?.activeNetworkInfo == null){
              return
              }
          }else{
              if (manager?.activeNetwork == null && !ImageCacheHelper.canLoadOffline(Uri.parse(url))) {
                  return
              }
          }
          }catch (e:Exception){
              ALog.e("DraggableImageView_Error",e)
          }
       // A failed load sets loadFailed, which lets the same URL through again, as the retry timer
       // needs.
       if (url == currentUrl && !loadFailed) return//同一地址且未失败时不重复加载
       val act = context as? Activity
       if(act!=null){
           if(act.isFinishing) return
           if(act.isDestroyed) return
       }
       // Set before the asynchronous load starts, so a second request for the same URL during
       // loading is also dropped.
       currentUrl = url
       if (url == paramsInfo?.originalUrl&&!cacheHit2) {
           //加载未缓存的原图时显示进度
           hideLoadingShowProgress()
       }
       if(loadInBlocks){
           //分块加载
           return loadTileImage(url)
       }
      ImageCacheHelper.loadDrawable(url,
                          paramsInfo?.requestConfig
      ){res ->
          if (res == null){
              loadFailed = true
              if (retry<=5){
                  //延迟1秒重试
                  postDelayed({
                      loadImage(url, cacheHit2,retry = retry+1)
                  }, 1000)
              }else {
                  showLoadFailure()
              }
          }else{
              loadFailed = false
              // On success the loading, failure and progress overlays are all hidden before the
              // drawable is set.
              mainHandler.removeCallbacksAndMessages(null)//清空消息
              showLoading()
              // Example: in a 1080x1920 view, a 200x1000 animated image has ratio 0.2, below
              // 0.28125, and is shown CENTER_INSIDE; wider ones keep the current scale type.
              val imageRatio = res.intrinsicWidth*1F / res.intrinsicHeight
              val useCenterInside = imageRatio < aspectRatio*0.5F//图片宽高比小于视图宽高比的一半
              if (res is AnimatedDrawable2){
                  if (useCenterInside){
                      (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.scaleType=ImageView.ScaleType.CENTER_INSIDE
                  }
                  (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.setImageDrawable(res)
                  // Animated drawables stay paused unless autoPlayGif was set.
                  if(autoPlayGif){
                      res.start()
                  }
                    AppLogger.info("DraggableImageView","resource is AnimatedDrawable2")
              }else {
                  (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.scaleType =
                      ImageView.ScaleType.FIT_CENTER
                  AppLogger.info("DraggableImageView", "setImageDrawable")
                  // Still images are always fitted to the centre before display.
                  displayDrawable(res)
              }
              // Once the original is shown, the view-original button is hidden.
              if (url == paramsInfo?.originalUrl){
                  (findCachedView(R.id.tv_original_imageviewer) as TextView).visibility = View.GONE
              }
              actionListener?.onImageLoaded()
          }
      }
  }

    fun displayDrawable(resource: Drawable){
        // A recycled bitmap cannot be drawn, so it is only logged and the previous drawable stays
        // shown.
        if (resource is BitmapDrawable && resource.bitmap.isRecycled) {
            AppLogger.info("DraggableImageView","resource isRecycled")
        }else {
            (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.setImageDrawable(resource)//显示图片的操作
        }
    }

    /**
     * Inflates the tiled viewer and downloads the file. On success it removes the PhotoView and
     * clears dragHelper, so only the tiled view handles gestures. The wrapper's pull-down reports
     * onDismiss, while bounce, pull-down style and scale-to-dismiss on the tile view itself are
     * turned off.
     */
    private fun loadTileImage(url:String){
        (findCachedView(R.id.stub_touch_tile_image) as ViewStub?)?.let { ViewUtils.show(it) }//显示分块布局
        (findCachedView(R.id.touchTileImageViewWrapper) as TouchTileViewWrapper?)?.setPullDownListener(object:TouchTileViewWrapper.PullDownListener{
            override fun onPullDown(isPulling: Boolean) {
            }

            override fun onDismiss() {
                actionListener?.onDismiss()
            }
        })
        (findCachedView(R.id.stv_image_imageviewer) as TouchTileImageView?)?.let { tileImage ->
            tileImage.setBounceEdgeEffect(false)
            tileImage.setBounceScaleEffect(false)
            tileImage.setBounceFlingEffect(false)
            tileImage.setPullDownToDismissStyle(PullDownToDismissStyle.None)
            tileImage.setScaleToDismissEnabled(false)
            ImageLoader.loadImageFile(tileImage, url, {//下载图片文件
                if (it == null) {
                    // When no file arrives, the tiled wrapper is hidden and the overlays stay as
                    // they were.
                    ViewUtils.hide(findCachedView(R.id.touchTileImageViewWrapper)!!)
                } else{
                    tileImage.post {
                        try {
                            AppLogger.info("DraggableImageView", "showResourceImage removeView")
                            // Posted to the tile view's thread; any exception from the removal is
                            // logged.
                            removeView(findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)//移除view
                            dragHelper = null//重置拖动的逻辑
                        } catch (e: Exception) {
                            ALog.e("DraggableImageView", e)
                        }
                    }
                    try{
                        // inJustDecodeBounds reads only the width and height from the file,
                        // without decoding pixels.
                        val tmp = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            BitmapFactory.decodeFile(it.absolutePath,tmp)
                        val ratio = tmp.outWidth.toFloat()/tmp.outHeight
                        val screenRatio = ScreenUtils.screenWidth()*1F/ScreenUtils.screenHeight()//屏幕宽高比
                        val zoomConfig = ZoomConfig(0F, 0F)
                        // Example: a 1000x3000 image (0.333) on a 1080x2340 screen (about 0.4615)
                        // is no wider than the screen ratio, so fitWidth is set.
                        if (ratio <= screenRatio) {
                            zoomConfig.fitWidth = true
                        }
                        tileImage.setConfiguration(zoomConfig)
                        tileImage.setImageAspectRatio(ratio)//宽高
                        tileImage.setImageFile(it)

                        // The overlays are hidden half a second after the file is handed to the
                        // tile view.
                        ViewUtils.runDelayed(tileImage, 500L){
                            showLoading()
                        }
                    }catch (e:Exception){

                    }
                }
            })
        }
    }

    // 隐藏加载和失败视图
    fun showLoading() {
        // Hides the background, failure layout and progress bar; dismiss and a successful load
        // both call it.
        ViewUtils.hide(findCachedView(R.id.loading_bg)!!)
        ViewUtils.hide(findCachedView(R.id.fail_layout) as LinearLayout)
        ViewUtils.hide(findCachedView(R.id.mDraggableImageViewViewOProgressBar) as ProgressBar)
    }

    // 显示图片加载失败
    fun showLoadFailure() {
        // Shows the background and failure layout and hides the progress bar; loadImage calls this
        // after its last retry fails.
        ViewUtils.show(findCachedView(R.id.loading_bg)!!)
        ViewUtils.show(findCachedView(R.id.fail_layout) as LinearLayout)
        ViewUtils.hide(findCachedView(R.id.mDraggableImageViewViewOProgressBar) as ProgressBar)
    }

    // 显示加载背景和进度，隐藏失败视图
    private fun hideLoadingShowProgress() {
        // Used only when loading an original that is not cached on disk.
        ViewUtils.show(findCachedView(R.id.loading_bg)!!)
        ViewUtils.hide(findCachedView(R.id.fail_layout) as LinearLayout)
        ViewUtils.show(findCachedView(R.id.mDraggableImageViewViewOProgressBar) as ProgressBar)
    }

    //更新原图按钮的文字
    private fun updateOriginalButtonText() {
        // With a positive file size, the label includes the formatted size; a zero or negative
        // size gives the plain label.
        if ((paramsInfo!!.fileSize) > 0) {
            (findCachedView(R.id.tv_original_imageviewer) as TextView).text = "查看原图(${ScreenUtils.formatFileSize((paramsInfo?.fileSize) ?: 0L)})"
        } else {
            (findCachedView(R.id.tv_original_imageviewer) as TextView).text = "查看原图"
        }
    }

    //原图viewImage Button是否可见
    private fun setViewOriginImageBtnVisible(isShow: Boolean) {
        (findCachedView(R.id.tv_original_imageviewer) as TextView).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Like dismiss, but runs even while an animation is in progress and leaves the overlays as
     * they are.
     */
    fun cancelDrag() {
        dragHelper?.animateClose()
        dragHelper?.setActive(false)
        disposable?.dispose()
    }

    /**
     * Stops an animated drawable when the view leaves the window and clears mainHandler before the
     * normal detach.
     */
    override fun onDetachedFromWindow() {
        mainHandler.removeCallbacksAndMessages(null)
        val drawable = (findCachedView(R.id.mDraggableImageViewPhotoView) as PhotoView?)?.drawable
        if (drawable is AnimatedDrawable2)
            drawable.stop()//停止动画
        AppLogger.info("DraggableImageView", "onDetachedFromWindow")
        super.onDetachedFromWindow()
    }

    /**
     * Returns the same instance for an id on every later call, even after that view has been
     * removed from the layout.
     */
    fun findCachedView(viewId: Int): View? {
        var view: View? = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) viewCache[viewId] = view
        }
        return view//缓存操作
    }

    /**
     * Lets DragController receive a callback without this view reacting to drag events.
     */
    private class NoopDragCallback : DragController.DragCallback {
        //定义空的拖动回调
        override fun onDragEvent() {
            // No-op
        }
    }
}
