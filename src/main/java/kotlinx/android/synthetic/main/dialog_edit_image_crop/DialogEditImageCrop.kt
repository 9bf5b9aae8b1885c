/*
 * Every property calls requireView, so reading any of them before the fragment's view exists, or
 * after it is destroyed, throws. Each read runs findViewById again.
 */
package kotlinx.android.synthetic.main.dialog_edit_image_crop

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.crop.PinchImageView
import com.bytedance.edu.tutor.image.crop.PreviewBoxView
import com.bytedance.edu.tutor.image.crop.SwitchModeFrameLayout
import com.edu.tutor.guix.button.TutorButton

// Views of layout dialog_edit_image_crop, looked up by id in the fragment's view.

val Fragment.tv_cancel: TextView get() = requireView().findViewById(R.id.tv_cancel)

/**
 * The save control is read as a TutorButton, while tv_cancel and img_rotate are read as TextView.
 * A view of another class under one of these ids fails the cast.
 */
val Fragment.tv_save: TutorButton get() = requireView().findViewById(R.id.tv_save)

val Fragment.img_rotate: TextView get() = requireView().findViewById(R.id.img_rotate)

val Fragment.iv_cover: PinchImageView get() = requireView().findViewById(R.id.iv_cover)

val Fragment.previewBoxView: PreviewBoxView get() = requireView().findViewById(R.id.previewBoxView)

val Fragment.flRoot: SwitchModeFrameLayout get() = requireView().findViewById(R.id.flRoot)
