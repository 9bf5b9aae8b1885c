/*
 * Shows a picked image in a dialog where the user moves, scales and rotates it under a crop box of
 * aspect ratio 1, then writes the boxed area to a JPEG file. loadImage reads the file and its
 * rotation degree and shows the bitmap in iv_cover. It also links previewBoxView with iv_cover
 * both ways: box changes resize the image, and image state changes reset the box. The box's
 * visibleRect is captured once and later mapped into bitmap pixels by cropBitmap. Saving runs
 * cropToFile off the main thread and hands the path to saveCallback, whose success or failure
 * lambda decides whether the dialog closes.
 */
package com.bytedance.edu.tutor.image.crop

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import com.brisabex.hippo.R
import com.bytedance.common.utility.b_2
import com.bytedance.common.utility.b_2.readPictureDegree
import com.bytedance.common.utility.b_2.rotateBitmap
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.image.BitmapFileSaver
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setDelayedClickListener

import java.io.File

import kotlinx.android.synthetic.main.dialog_edit_image_crop.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * An empty or null imagePath makes loadImage dismiss the dialog at once; title is only read
 * through getTitle.
 */
class EditImageCropDialog(
    private val imagePath: String? = null, private val title: String? = null
) : BaseDialogFragment() {
    /**
     * Receives the saved path plus a success and a failure lambda. Success ends the spin, shows
     * the success icon and dismisses; failure shows the loading icon and starts the spin. When
     * null, the file is still written but nothing follows.
     */
    var saveCallback: ((path: String, success: () -> Unit, failure: () -> Unit) -> Unit)? = null
    /**
     * Set only in loadImage after a non-null decode; if it is still unset when saving, the read
     * throws inside onPhotoCropSave's try and ends in the failure toast.
     */
    private lateinit var originalBitmap: Bitmap
    /**
     * Box area in view coordinates, captured once on the box's first layout or first touch-up and
     * never refreshed; while null, cropBitmap returns the whole bitmap.
     */
    private var visibleRect: Rect? = null
    /**
     * Spins tv_save; cancelled and cleared on dismiss or view destruction, so later save callbacks
     * reach null.
     */
    private var rotateAnimator: ObjectAnimator? = null

    fun getTitle(): String = title ?: ""
    override val layoutId get() = R.layout.dialog_edit_image_crop


    /**
     * Looked up on use, as the fragment has no context yet at construction. If no
     * ComponentActivity is found, cropToFile and cropBitmap skip the view-model permission check
     * and rotation.
     */
    private val hostActivity: ComponentActivity? get() = context?.findActivity() as? ComponentActivity

    /**
     * Returns false here, so loadImage passes shape 0 to previewBoxView.
     */
    open fun isRotationEnabled() = false

    override fun initView() {

        rotateAnimator = ObjectAnimator.ofFloat(tv_save, "rotation", 0f, 360f).apply {
            interpolator = LinearInterpolator()
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
        }
        loadImage()
        tv_cancel.setClickListener {
            reportClick("cancel")
            dismiss()
        }
        tv_save.setDelayedClickListener(1000) {
            onPhotoCropSave()
            reportClick("confirm")
        }
        // Rotation state lives in the activity-scoped view-model, which cropBitmap reads back as
        // rotationDegrees; with no ComponentActivity the tap only reports the click.
        img_rotate.setClickListener {
            (context?.findActivity() as? ComponentActivity)?.let {
                ViewModelProvider(it).get(CropAvatarViewModel::class.java).rotateView(iv_cover)
            }
            reportClick("rotate")
        }
        // Box changes drive the image; scale arrives as Double and is narrowed to Float for
        // iv_cover.
        previewBoxView.listener = object : PreviewBoxView.OnCropChangeListener {
            override fun onCropChanged(scale: Double, posX: Float, posY: Float) {
                iv_cover.applyCropChange(
                    scale.toFloat(),
                    posX,
                    posY
                )
            }
        }
        // Any image state change, whatever isInit holds, resets the crop box so both views stay in
        // step.
        iv_cover.stateListener = object : PinchImageView.StateListener {
            override fun onStateChanged(isInit: Boolean?) {
                previewBoxView.resetCropRect()
            }
        }
    }

    fun initData(savedInstanceState: Bundle?) {
    }

    private fun loadImage() {
        previewBoxView.setShape(if (isRotationEnabled()) 1 else 0)
            .setAspectRatio(1f)
            .setHandleSize(dpToPx(20))
        // A null or empty path closes the dialog before decoding, leaving originalBitmap unset.
        if (TextUtils.isEmpty(imagePath)) {
            dismiss()
            return
        }
        var degree = 0
        try {
            // A failure is logged and leaves degree 0, so the image is shown as stored.
            degree = readPictureDegree(imagePath)
        } catch (e: Exception) {
            Logger2.error("EditImageCropDialog", "readPictureDegree:$e")
        }
        val bitmap = b_2.a(imagePath, 1080, 1080)
        // A null result closes the dialog, again leaving originalBitmap unset.
        if (bitmap == null) {
            dismiss()
            return
        }
        originalBitmap = rotateBitmap(bitmap, degree)
        iv_cover.setImageBitmap(originalBitmap)
        // Fires on every layout of the box, but only the first one stores visibleRect and passes
        // it to iv_cover, so later size changes do not move the window.
        previewBoxView.addOnLayoutChangeListener { view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if (visibleRect == null) {
                visibleRect = previewBoxView.visibleRect
                // 输入显示窗口
                iv_cover.setDisplayWindowRect(visibleRect)
            }
        }
        flRoot.setIntercepter(object : SwitchModeFrameLayout.NoOpTouchInterceptor() {
            override fun onIntercept(ev: MotionEvent?) {
                if (ev?.action == MotionEvent.ACTION_DOWN) {
                    previewBoxView.setOverlayColorHighlight()
                } else if (ev?.action == MotionEvent.ACTION_UP) {
                    // A touch-up before any layout fills visibleRect here without passing it to
                    // iv_cover.
                    if (visibleRect == null) {
                        visibleRect = previewBoxView.visibleRect
                    }
                    previewBoxView.resetOverlayColor()
                }
            }
        })
        // Returns the overlay to its normal color 500 ms after loading.
        previewBoxView?.postDelayed({
            previewBoxView?.resetOverlayColor()
        }, 500)
    }

    fun onPhotoCropSave() {
        // Cropping and saving run on IO. The result is used on Main only while the fragment is
        // still added. Any exception leaves the dialog open with a failure toast.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val pair = withContext(Dispatchers.IO) {
                    cropToFile()
                }
                if (!isAdded || context == null) {
                    return@launch
                }
                val resPath = pair.first
                // An empty path comes from a pending permission prompt or a failed save; in those
                // cases, and when no callback is set, the dialog stays open with no toast.
                if (resPath.isNullOrEmpty() || saveCallback == null) {
                    return@launch
                }

                // Resolved before the callback, so the failure lambda needs no resource lookup
                // later.
                val failBg = ResourcesCompat.getDrawable(resources, R.drawable.ic_loading, null)
                saveCallback?.invoke(resPath, {
                    rotateAnimator?.end()
                    // Resources are read only while a context exists; dismiss runs either way.
                    if (context != null) {
                    val successDrawable =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_success, null)
                    tv_save?.setDrawable(successDrawable)
                    }
                    dismiss()
                }, {
                    tv_save?.setDrawable(failBg)
                    rotateAnimator?.start()
                })
            } catch (e: Exception) {
                // A failed crop or save leaves the dialog open
                context?.let { Toast.makeText(it, "保存失败", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun cropToFile(): Pair<String?, Int?> {
        hostActivity?.let {
            // A pending permission prompt stops here, before any bitmap or file is made.
            if (ViewModelProvider(it).get(CropAvatarViewModel::class.java).needsPermissionPrompt()) {
                return Pair(null, 0)
            }
        }
        val croppedBitmap = cropBitmap(iv_cover, originalBitmap)
        val cropBmp = croppedBitmap.first ?: return Pair(null, croppedBitmap.second)
        // A millisecond timestamp in the name gives each save its own JPEG under the app's
        // external pictures folder.
        val savePath =
            "${context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}photo_${System.currentTimeMillis()}.jpg"
        // JPEG quality 80; a null return becomes Pair(null, 0).
        val ret = BitmapFileSaver.saveBitmap(cropBmp, savePath, 80)
        ret?.let {
            return Pair(ret, 0)
        }
        return Pair(null, 0)

    }



    private fun cropBitmap(imageView: PinchImageView, bmp: Bitmap): Pair<Bitmap?, Int?> {
        // Null when no ComponentActivity hosts the dialog, which makes the rotation below 0.
        val vm = hostActivity?.let { ViewModelProvider(it).get(CropAvatarViewModel::class.java) }
        val contentRect = imageView.getImageBound(null)
        // Shadows the field; with no captured box the whole bitmap is returned unrotated.
        val visibleRect = visibleRect ?: return Pair(bmp, 0)
        // Bitmap pixels per view pixel of the shown image.
        val scaleX = bmp.width / contentRect.width()
        val scaleY = bmp.height / contentRect.height()
        // Start is clamped to 0, and size shrinks by any overhang before the image and stops at the
        // bitmap edge.
        val rawStartX = ((visibleRect.left - contentRect.left) * scaleX).toInt()
        val rawStartY = ((visibleRect.top - contentRect.top) * scaleY).toInt()
        val startX = rawStartX.coerceAtLeast(0)
        val startY = rawStartY.coerceAtLeast(0)
        // Example: a bitmap 1080 wide shown 540 wide gives scaleX 2. A box left at 100 and an
        // image left at 120 give rawStartX -40 and startX 0. A box 300 wide then gives 600 - 40 =
        // 560, capped at 1080 - 0.
        val cropWidth =
            ((visibleRect.width() * scaleX).toInt() + rawStartX.coerceAtMost(0)).coerceAtMost(bmp.width - startX)
        val cropHeight =
            ((visibleRect.height() * scaleY).toInt() + rawStartY.coerceAtMost(0)).coerceAtMost(bmp.height - startY)
        val rotateMatrix = Matrix()
        // Rotation is applied while copying, so 90 or 270 degrees swap the result's width and
        // height.
        rotateMatrix.postRotate(vm?.rotationDegrees?.toFloat() ?: 0f)

        val croppedBmp: Bitmap? =
            Bitmap.createBitmap(bmp, startX, startY, cropWidth, cropHeight, rotateMatrix, true)
        if (croppedBmp != null) {
            if (vm?.isCroppedRegionMatch(bmp, startX, startY, croppedBmp) == true) {

            }
        }
        // The second value is 0 on every path here.
        return Pair(croppedBmp, 0)
    }

    override fun onDestroyView() {
        // Cancelling first stops the endless spin from outliving the view.
        rotateAnimator?.cancel()
        rotateAnimator = null
        super.onDestroyView()
    }

    override fun dismiss() {
        rotateAnimator?.cancel()
        rotateAnimator = null
        super.dismiss()
    }

    /**
     * Writes button_type into params, changing any object the caller passed, then sends a
     * click_button event with the current context.
     */
    private fun reportClick(buttonType: String, params: JSONObject = JSONObject()) {
        params.put("button_type", buttonType)
        TutorEventTracker.trackEvent(
            "click_button",
            params,
            context = context
        )
    }


    override fun getPageName() = "crop_profile_photo"
    fun isPageCacheable() = true

    companion object
}
