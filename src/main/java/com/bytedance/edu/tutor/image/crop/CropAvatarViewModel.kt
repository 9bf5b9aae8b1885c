/*
 * Keeps the crop screen's state and helpers: values read from the launching Intent, the current
 * rotation angle, an external storage check, and a pixel comparison between a source bitmap and a
 * crop taken from it. rotateView advances rotationDegrees in quarter turns and animates the image
 * view to match. The activity later reads rotationDegrees to rotate the saved crop, so the view's
 * rotation and the saved output follow the same value.
 */
package com.bytedance.edu.tutor.image.crop

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.view.animation.LinearInterpolator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.image.ExternalStorageUtils

class CropAvatarViewModel : ViewModel() {

    /**
     * Null when the extra is absent or when parseIntent gets a null Intent.
     */
    var maxSelectedNum: String? = null
    /**
     * Cycles through 0, 90, 180 and 270 under rotateView.
     */
    var rotationDegrees: Int = 0

    var avatarLiveData: MutableLiveData<UserAvatarData> = MutableLiveData()

    /**
     * Starts as true, but parseIntent makes it null when the Intent is null, because of the safe
     * call.
     */
    private var mineCenterNeedUpload: Boolean? = true

    fun parseIntent(intent: Intent?) {
        maxSelectedNum = intent?.getStringExtra("max_selected_num")
        mineCenterNeedUpload = intent?.getBooleanExtra("mine_center_need_upload", true)
    }

    /**
     * True if storage is either unreadable or unwritable; cropAndSave then returns no path and
     * nothing is saved.
     */
    fun needsPermissionPrompt(): Boolean {
        if (!ExternalStorageUtils.isExternalStorageReadable() || !ExternalStorageUtils.isExternalStorageWritable()) {
            return true
        }
        return false
    }

    /**
     * Compares only the overlap of the crop with the source at the given offset, and only its last
     * 10 rows; for example, a 200-row crop at offsetY 350 in a 500-row source gives h = 150 and
     * checks rows 140 to 149. Pixel reads that throw are skipped and count as matches.
     */
    fun isCroppedRegionMatch(
        sourceBitmap: Bitmap,
        offsetX: Int,
        offsetY: Int,
        croppedBitmap: Bitmap
    ): Boolean {
        val w = croppedBitmap.width.coerceAtMost(sourceBitmap.width - offsetX)
        val h = croppedBitmap.height.coerceAtMost(sourceBitmap.height - offsetY)
        // 只比较底部最多10行像素

        for (x in 0 until w) {
            // coerceAtLeast(0) makes a crop shorter than 10 rows compare every row.
            for (y in (h - 10).coerceAtLeast(0) until h) {
                val sx = offsetX + x
                val sy = offsetY + y

                try {
                    val sourceColor = sourceBitmap.getPixel(sx, sy)
                    val croppedColor = croppedBitmap.getPixel(x, y)

                    if (sourceColor != croppedColor) {
                        return false
                    }
                } catch (e: IllegalArgumentException) {
                    continue
                } catch (e: IllegalStateException) {
                    continue
                }
            }
        }

        return true
    }

    fun rotateView(view: PinchImageView) {
        // A centre pivot makes the view turn in place rather than around its top-left corner.
        view.pivotX = (view.width / 2).toFloat()
        view.pivotY = (view.height / 2).toFloat()
        var fromDegrees = rotationDegrees.toFloat()

        // 当达到360度时重置为0
        rotationDegrees += 90
        // Going from 270 to 360 would leave the stored angle at 360, so the animation runs from
        // -90 to 0 and the angle wraps to 0 while the on-screen motion still looks like one more
        // quarter turn.
        if (rotationDegrees == 360) {
            // 动画从-90度转到0度
            fromDegrees = -90f
            rotationDegrees = 0
        }
        animateRotation(view, fromDegrees, rotationDegrees)
    }

    private fun animateRotation(view: PinchImageView, fromDegrees: Float, toDegrees: Int) {
        // Animates the view's rotation property at a constant rate for 300 ms.
        val animator = ObjectAnimator.ofFloat(view, "rotation", fromDegrees, toDegrees.toFloat())
        animator.interpolator = LinearInterpolator()
        animator.duration = 300
        animator.start()
    }

    companion object {

    }
}
