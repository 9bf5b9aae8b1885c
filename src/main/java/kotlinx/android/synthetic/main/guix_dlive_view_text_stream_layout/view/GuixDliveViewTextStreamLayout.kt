/*
 * Each lookup starts at the receiver view, which View.findViewById checks before searching its
 * descendants. Every access searches again.
 */
package kotlinx.android.synthetic.main.guix_dlive_view_text_stream_layout.view

import android.view.View
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.edu.ev.latex.android.LaTeXtView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

// Views of layout guix_dlive_view_text_stream_layout, looked up by id.

val View.stream_content: LaTeXtView get() = findViewById(R.id.stream_content)

val View.stream_lottie: TutorLottieAnimationView get() = findViewById(R.id.stream_lottie)

val View.stream_mask: FrameLayout get() = findViewById(R.id.stream_mask)
