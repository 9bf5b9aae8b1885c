/*
 * Hands both slots of the carousel widget to the view that inflated its layout. Each slot is a
 * container, an avatar and a description, and every read searches that view's subtree by id again.
 */
package kotlinx.android.synthetic.main.solution_layout_one_on_one_carousel_widget.view

import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper

// Views of layout solution_layout_one_on_one_carousel_widget, looked up by id in the view that inflated it.

val View.firstCarouselView: View get() = findViewById(R.id.firstCarouselView)

val View.firstAvatarView: SimpleDrawViewWrapper get() = findViewById(R.id.firstAvatarView)

val View.firstDescTextView: TextView get() = findViewById(R.id.firstDescTextView)

/**
 * Second slot, built the same way as the first.
 */
val View.secondCarouselView: View get() = findViewById(R.id.secondCarouselView)

val View.secondAvatarView: SimpleDrawViewWrapper get() = findViewById(R.id.secondAvatarView)

val View.secondDescTextView: TextView get() = findViewById(R.id.secondDescTextView)
