/*
 * Shows a chosen image in a pinch-zoom view under a crop overlay, then saves the part under the
 * overlay as a JPEG and returns its path. loadOriginalBitmap reads the overlay settings and the
 * image path from the Intent, decodes and rotates the image, and records the overlay's visible
 * rectangle once, on first layout or on the first touch release. The overlay and image view are
 * linked both ways: overlay changes pan and zoom the image, and image state changes reset the
 * overlay. On save, cropping and writing run on the IO dispatcher and the path goes to
 * resultCallback or back to the caller as a RESULT_OK Intent.
 */
package com.bytedance.edu.tutor.image.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.common.utility.BitmapUtils
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.image.BitmapFileSaver
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.edu.tutor.guix.button.TutorButton
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditAvatarActivity : BaseActivity() {

    /**
     * Obtained from ViewModelProvider, so the rotation angle and Intent values live in the
     * ViewModel rather than the activity.
     */
    val viewModel: CropAvatarViewModel by lazy {
        ViewModelProvider(this).get(CropAvatarViewModel::class.java)
    }

    /**
     * Assigned only after a successful decode in loadOriginalBitmap; reading it before then
     * throws.
     */
    private lateinit var originalBitmap: Bitmap
    /**
     * Overlay rectangle in view coordinates; while it is null, cropBitmap returns the whole bitmap
     * uncropped.
     */
    var visibleRect: Rect? = null
    /**
     * When set, it gets the saved path instead of the activity setting a result and finishing.
     */
    var resultCallback: ((String?) -> Unit)? =
        null

    override fun isImmersive(): Boolean = true
    override fun getLayoutId() = R.layout.activity_edit_avatar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.navigationBarColor = Color.TRANSPARENT
        viewModel.parseIntent(intent)
    }

    override fun initData() {
        loadOriginalBitmap()
        findViewById<TextView>(R.id.tv_cancel).setClickListener {
            finish()
            setResult(Activity.RESULT_CANCELED)
        }
        findViewById<TutorButton>(R.id.tv_save).setDelayedClickListener(1000L) {
            onPhotoCropSave()
        }
        findViewById<TextView>(R.id.img_rotate).setClickListener {
            viewModel.rotateView(findViewById<PinchImageView>(R.id.iv_cover))
        }

        // Each overlay change is passed to the image view as a scale and translation.
        findViewById<PreviewBoxView>(R.id.cropOverlayView).listener =
            object : PreviewBoxView.OnCropChangeListener {
                override fun onCropChanged(scale: Double, translateX: Float, translateY: Float) {
                    findViewById<PinchImageView>(R.id.iv_cover).applyCropChange(
                        scale.toFloat(),
                        translateX,
                        translateY
                    )
                }
            }
        // Any image state change resets the overlay rectangle.
        findViewById<PinchImageView>(R.id.iv_cover).stateListener =
            object : PinchImageView.StateListener {
                override fun onStateChanged(resetAll: Boolean?) {
                    findViewById<PreviewBoxView>(R.id.cropOverlayView).resetCropRect()
                }
            }
    }

    fun onPhotoCropSave() {
        // Launched on Main so the Toast, setResult and finish run on the UI thread, while
        // cropAndSave moves to IO. A null or empty path does nothing, so the screen stays open
        // without a message.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val (filePath, _) = withContext(Dispatchers.IO) {
                    cropAndSave()
                }
                if (!filePath.isNullOrEmpty()) {
                    resultCallback?.invoke(filePath) ?: run {
                        val intent = Intent()
                        intent.putExtra(
                            "param_avatar",
                            filePath
                        )

                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation is not reported as a save failure.
                throw e
            } catch (e: Exception) {
                // 裁剪或保存失败时不返回结果
                Toast.makeText(this@EditAvatarActivity, "保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun cropAndSave(): Pair<String?, Int> {
        // Returns before cropping when storage is unavailable.
        if (viewModel.needsPermissionPrompt()) {
            return Pair(null, 0)
        }
        val cropResult = cropBitmap(findViewById<PinchImageView>(R.id.iv_cover), originalBitmap)
        val croppedBitmap = cropResult.first
        val errorCode = cropResult.second
        if (croppedBitmap == null) {
            return Pair(null, errorCode)
        }
        // Makes the name unique by millisecond timestamp in the app's own pictures directory.
        val filePath =
            "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}" + "photo_" + System.currentTimeMillis() + ".jpg"

        // A null from saveBitmap falls through to the null result below.
        BitmapFileSaver.saveBitmap(croppedBitmap, filePath, 80)?.let {
            return Pair(it, 0)
        }
        return Pair(null, 0)
    }

    /**
     * Maps the overlay rectangle from view coordinates into bitmap pixels by scaling with the
     * ratio of bitmap size to displayed image bounds. For example, with a 1000-pixel-wide bitmap
     * shown 500 wide at left 100 and an overlay at left 50, 300 wide: scaleX is 2, rawStartX is
     * -100, offsetX is 0, and newWidth is 600 - 100 = 500, within 1000.
     */
    private fun cropBitmap(view: PinchImageView, bitmap: Bitmap): Pair<Bitmap?, Int> {
        val rect = view.getImageBound(null)
        val visibleCrop = visibleRect ?: return Pair(bitmap, 0)

        val scaleX = bitmap.width / rect.width()
        val scaleY = bitmap.height / rect.height()
        // Negative when the overlay starts outside the image.
        val rawStartX = ((visibleCrop.left - rect.left) * scaleX).toInt()
        val rawStartY = ((visibleCrop.top - rect.top) * scaleY).toInt()
        val offsetX = rawStartX.coerceAtLeast(0)
        val offsetY = rawStartY.coerceAtLeast(0)
        // Shrinks by any overhang before the image and keeps offset plus size within the bitmap,
        // as createBitmap requires. A zero size still throws, and the catch in onPhotoCropSave
        // reports it.
        val newWidth = ((visibleCrop.width() * scaleX).toInt() + rawStartX.coerceAtMost(0))
            .coerceAtMost(bitmap.width - offsetX)
        val newHeight = ((visibleCrop.height() * scaleY).toInt() + rawStartY.coerceAtMost(0))
            .coerceAtMost(bitmap.height - offsetY)

        // The rotation applies to the cut region, so offsets stay in unrotated bitmap coordinates,
        // and at 90 or 270 degrees the output swaps width and height.
        val matrix = Matrix()
        matrix.postRotate(viewModel.rotationDegrees.toFloat())
        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            offsetX, offsetY,
            newWidth,
            newHeight, matrix, true
        )

        croppedBitmap?.let {
            viewModel.isCroppedRegionMatch(bitmap, offsetX, offsetY, it)
        }

        return Pair(croppedBitmap, 0)
    }

    /**
     * Sets up the overlay from the Intent extras, then loads the image or finishes as cancelled.
     */
    private fun loadOriginalBitmap() {
        val isOval = intent.getBooleanExtra("is_oval", false)
        val rectRatio = intent.getFloatExtra("rect_ratio", 1.0f)
        val rectMargin = intent.getIntExtra("rect_margin", 0)
        val originalImageUrl = intent.getStringExtra("original_url")

        findViewById<PreviewBoxView>(R.id.cropOverlayView)
            .setShape(if (isOval) 1 else 0)
            .setAspectRatio(rectRatio)
            .setHandleSize(rectMargin)

        // A missing or empty path ends the screen as cancelled before any decoding.
        if (TextUtils.isEmpty(originalImageUrl)) {
            finish()
            setResult(Activity.RESULT_CANCELED)
            return
        }
        // Applying the angle read from the file means both the shown bitmap and every crop of it
        // already include that rotation.
        val rotationDegrees = BitmapUtils.readPictureDegree(originalImageUrl)
        val decodeBitmap = BitmapUtils.decodeSampledBitmap(
            originalImageUrl,
            1080,
            1080
        )
        if (decodeBitmap == null) {
            finish()
            setResult(Activity.RESULT_CANCELED)
            return
        }
        originalBitmap = BitmapUtils.rotateBitmap(decodeBitmap, rotationDegrees)
        findViewById<PinchImageView>(R.id.iv_cover).setImageBitmap(originalBitmap)

        // Only the first layout after visibleRect is null captures the rectangle and gives it to
        // the image view as its display window; later layouts keep that first value.
        findViewById<PreviewBoxView>(R.id.cropOverlayView).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (visibleRect == null) {
                visibleRect = findViewById<PreviewBoxView>(R.id.cropOverlayView).getVisibleRect()
                findViewById<PinchImageView>(R.id.iv_cover).setDisplayWindowRect(visibleRect)
            }
        }

        // Touch down highlights the overlay and touch up restores it; touch up also captures
        // visibleRect if layout has not yet done so.
        findViewById<SwitchModeFrameLayout>(R.id.mTouchRootLayout).setIntercepter(
            object : SwitchModeFrameLayout.NoOpTouchInterceptor() {
                override fun onIntercept(ev: MotionEvent?) {
                    ev?.apply {
                        if (action == MotionEvent.ACTION_DOWN) {
                            findViewById<PreviewBoxView>(R.id.cropOverlayView).setOverlayColorHighlight()
                        } else if (action == MotionEvent.ACTION_UP) {
                            if (visibleRect == null) {
                                visibleRect = findViewById<PreviewBoxView>(R.id.cropOverlayView).getVisibleRect()
                            }
                            findViewById<PreviewBoxView>(R.id.cropOverlayView).resetOverlayColor()
                        }
                    }
                }
            })

        // Restores the overlay colour 500 ms after setup, whatever its state was before.
        findViewById<PreviewBoxView>(R.id.cropOverlayView).postDelayed({
            findViewById<PreviewBoxView>(R.id.cropOverlayView).resetOverlayColor()
        }, 500L)
    }

    companion object
}
