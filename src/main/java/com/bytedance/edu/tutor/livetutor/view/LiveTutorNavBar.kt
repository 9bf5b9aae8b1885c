/*
 * A navigation bar view with close, settings and save-image buttons and a title that is either an
 * image or text. The setters change which child views are shown through the view binding. A tap on
 * any of the three buttons walks up the parent chain of this view's node and calls the matching
 * NavBarCallback method on each item it finds there.
 */
package com.bytedance.edu.tutor.livetutor.view

import ah.setClickAction
import ah.setupView
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.livetutor.databinding.LiveTutorNavBarBinding
import dt.dpToPx
import vm.Node
import xm.NavBarCallback

class LiveTutorNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Node is built around this view, and its parent chain is where the click handlers look for
     * callbacks.
     */
    val node = Node(this)

    /**
     * Because this view is passed as the parent, the layout's children are attached straight to
     * this bar.
     */
    private val binding = LiveTutorNavBarBinding.inflate(LayoutInflater.from(context), this)

    enum class SceneType {
        LOADING,
        TUTOR_SCENE,
        ERROR
    }

    sealed class TitleType {
        class DrawableTitle(val drawable: Drawable?) : TitleType()

        class TextTitle(val text: String) : TitleType()
    }

    fun setSceneType(sceneType: SceneType) {
        // Every branch only makes views visible and none hides any, so views shown by an earlier
        // call stay shown.
        when(sceneType) {
            SceneType.LOADING -> {
                binding.liveTutorIvClose.isVisible = true
            }
            SceneType.TUTOR_SCENE -> {
                binding.liveTutorIvClose.isVisible = true
                binding.liveTutorIvSettings.isVisible = true
                binding.liveTutorIvSaveImg.isVisible = true
            }
            SceneType.ERROR -> {
                binding.liveTutorIvClose.isVisible = true
                binding.liveTutorIvTitleImg.isVisible = true
            }
        }
    }

    fun setTitleType(titleType: TitleType) {
        // Exactly one of the two title views ends up visible. A DrawableTitle with a null drawable
        // still shows the image view, which is then empty.
        when(titleType) {
            is TitleType.DrawableTitle -> {
                binding.liveTutorIvTitleImg.setImageDrawable(titleType.drawable)
                binding.liveTutorIvTitleImg.isVisible = true
                binding.liveTutorIvTitle.isVisible = false
            }
            is TitleType.TextTitle -> {
                binding.liveTutorIvTitle.text = titleType.text
                binding.liveTutorIvTitle.isVisible = true
                binding.liveTutorIvTitleImg.isVisible = false
            }
        }
    }

    /**
     * The flag goes to all three buttons and leaves both title views alone.
     */
    fun setControlsVisible(visible: Boolean) {
        binding.liveTutorIvSettings.isVisible = visible
        binding.liveTutorIvSaveImg.isVisible = visible
        binding.liveTutorIvClose.isVisible = visible
    }

    init {
        // Each click is delivered to every NavBarCallback found on the ancestor nodes
        binding.liveTutorIvClose.setClickAction {
            // The walk starts at the parent, so items on this bar's own node are never called, and
            // nearer ancestors are called before farther ones.
            var current = node.parent()
            while (current != null) {
                for (item in current.items()) {
                    (item as? NavBarCallback)?.onCloseClick()
                }
                current = current.parent()
            }
        }

        binding.liveTutorIvSaveImg.setClickAction {
            var current = node.parent()
            while (current != null) {
                for (item in current.items()) {
                    (item as? NavBarCallback)?.onSaveImgClick()
                }
                current = current.parent()
            }
        }

        binding.liveTutorIvSettings.setClickAction {
            var current = node.parent()
            while (current != null) {
                for (item in current.items()) {
                    (item as? NavBarCallback)?.onSettingsClick()
                }
                current = current.parent()
            }
        }

        setupView()
        // -1 is MATCH_PARENT, so the bar fills the parent's width at a fixed 44dp height,
        // converted to pixels. This replaces any layout params set before this line.
        layoutParams = ViewGroup.LayoutParams(-1, dpToPx(44))
    }
}
