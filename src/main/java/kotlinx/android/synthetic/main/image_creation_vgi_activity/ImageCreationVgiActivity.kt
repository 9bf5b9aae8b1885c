/*
 * Each property calls Activity.findViewById, which searches the window's view hierarchy, so reads
 * work only after the layout is set as the content view. Every read searches again, and none is
 * cached.
 */
package kotlinx.android.synthetic.main.image_creation_vgi_activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

// Views of layout image_creation_vgi_activity, looked up by id in the activity's window.

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)

/**
 * This is a non-null TutorBaseEmptyView with an Activity receiver. The Fragment.emptyView in the
 * topic list code is nullable and has a different receiver, so the receiver type decides which one
 * a call reaches.
 */
val Activity.emptyView: TutorBaseEmptyView get() = findViewById(R.id.emptyView)

val Activity.image_creation_vgi_nav_bar: TutorNavBar get() = findViewById(R.id.image_creation_vgi_nav_bar)

val Activity.image_creation_vgi_begin_btn: View get() = findViewById(R.id.image_creation_vgi_begin_btn)

val Activity.image_creation_vgi_visitor: View get() = findViewById(R.id.image_creation_vgi_visitor)

val Activity.image_creation_vgi_generating_container: View get() = findViewById(R.id.image_creation_vgi_generating_container)

val Activity.image_creation_generating_lottie: TutorLottieAnimationView get() = findViewById(R.id.image_creation_generating_lottie)

val Activity.image_creation_vgi_generating_description: TextView get() = findViewById(R.id.image_creation_vgi_generating_description)

/**
 * This view and image_creation_vgi_description_measure have ids separate from the description
 * views beside them. All four must be present in the layout, because every property here is
 * non-null and a missing id throws.
 */
val Activity.image_creation_vgi_generating_description_measure: TextView get() = findViewById(R.id.image_creation_vgi_generating_description_measure)

val Activity.image_creation_vgi_generated_container: View get() = findViewById(R.id.image_creation_vgi_generated_container)

val Activity.image_creation_vgi_description: TextView get() = findViewById(R.id.image_creation_vgi_description)

val Activity.image_creation_vgi_description_measure: TextView get() = findViewById(R.id.image_creation_vgi_description_measure)

/**
 * Typed as SimpleDrawViewWrapper, so the layout's view under this id must be of that class or the
 * read throws.
 */
val Activity.image_creation_generated_w3h4_img: SimpleDrawViewWrapper get() = findViewById(R.id.image_creation_generated_w3h4_img)

val Activity.image_creation_change_generated_img_btn: TutorButton get() = findViewById(R.id.image_creation_change_generated_img_btn)

val Activity.image_creation_vgi_again_btn: TutorButton get() = findViewById(R.id.image_creation_vgi_again_btn)

val Activity.image_creation_vgi_download_btn: TutorButton get() = findViewById(R.id.image_creation_vgi_download_btn)

val Activity.image_creation_vgi_publish_picture_btn: TutorButton get() = findViewById(R.id.image_creation_vgi_publish_picture_btn)
