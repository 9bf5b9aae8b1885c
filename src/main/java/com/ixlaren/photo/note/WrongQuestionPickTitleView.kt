/*
 * Title bar for the wrong-question pick screen. It switches between a plain title and a page
 * switcher, and forwards back, page-change and image-toggle clicks to listeners set by the host.
 * Its view binding is inflated into this layout on first access during init. setPageCount stores
 * the count that setPageState later reads to choose switcher or title, so the count should be set
 * before those state changes. currentIndex is 1-based and is fed both by switcher events and by
 * setCurrentPage, which takes a 0-based index; the toggle only proposes a policy, while the shown
 * policy changes only through setImagePolicy.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.OnIndexChangedListener
import com.bytedance.edu.tutor.solution.RightArrowShowMode
import com.bytedance.edu.tutor.solution.TitleIndexChangeEvent
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.ixlaren.photo.databinding.PhotosearchWrongQuestionPickTitleViewBinding
import hippo.api.ai_tutor.wrong_book.kotlin.ImageSelectPolicy

/**
 * 错题本截图页的标题栏
 */
class WrongQuestionPickTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val bindingLazy = lazy {
        PhotosearchWrongQuestionPickTitleViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private val binding: PhotosearchWrongQuestionPickTitleViewBinding by bindingLazy

    private var onBackClickListener: (() -> Unit)? = null
    private var onIndexChangedListener: OnIndexChangedListener? = null
    private var onImageToggleListener: ((ImageSelectPolicy) -> Unit)? = null

    private var pageCount: Int = 0
    private var pageState: PickPageState? = null

    /**
     * 1-based page number mirrored from the switcher; reset to 1 whenever setPageCount shows the
     * switcher.
     */
    private var currentIndex: Int = 1

    /**
     * Starts as PreferHWRemoval, so a first setImagePolicy(PreferHWRemoval) returns early and the
     * icon and title keep their layout state until PreferDeWarp arrives.
     */
    private var imagePolicy = ImageSelectPolicy.PreferHWRemoval

    init {
        binding.run {
            buttonBack.setClickListener {
                onBackClickListener?.invoke()
            }
            switchView.setArrowMode(RightArrowShowMode.ENABLE)
            switchView.setArrowBackgrounds(
                R.drawable.commontools_bg_title_index_left_arrow,
                R.drawable.commontools_bg_title_index_right_arrow
            )
            switchView.setOnIndexChangedListener(object : OnIndexChangedListener {
                override fun onIndexChanged(event: TitleIndexChangeEvent) {
                    // Stores the event's new index before forwarding, so a later setCurrentPage
                    // for the same page skips a redundant switcher update.
                    currentIndex = event.newIndex
                    onIndexChangedListener?.onIndexChanged(event)
                }
            })
            // Sends the opposite policy to the listener without changing imagePolicy, so a second
            // click before setImagePolicy is called sends the same value again. Any policy other
            // than the two handled ones maps to PreferHWRemoval.
            bitmapToggle.setClickListener {
                onImageToggleListener?.invoke(
                    when (imagePolicy) {
                        ImageSelectPolicy.PreferHWRemoval -> {
                            ImageSelectPolicy.PreferDeWarp
                        }

                        ImageSelectPolicy.PreferDeWarp -> {
                            ImageSelectPolicy.PreferHWRemoval
                        }

                        else -> {
                            ImageSelectPolicy.PreferHWRemoval
                        }
                    }
                )
            }
        }
    }

    fun setOnBackClickListener(listener: () -> Unit) {
        this.onBackClickListener = listener
    }

    fun setOnIndexChangedListener(listener: OnIndexChangedListener) {
        this.onIndexChangedListener = listener
    }

    fun setOnImageToggleClick(listener: ((ImageSelectPolicy) -> Unit)) {
        this.onImageToggleListener = listener
    }

    fun setImagePolicy(policy: ImageSelectPolicy) {
        if (imagePolicy == policy) {
            return
        }
        imagePolicy = policy

        binding.run {
            // PreferDeWarp marks the icon selected and offers to close the original image; every
            // other policy offers to view it.
            iconImage.setSelected(policy == ImageSelectPolicy.PreferDeWarp)
            titleText.text = if (policy == ImageSelectPolicy.PreferDeWarp) "关闭原图" else "查看原图"
        }
    }

    /**
     * The layout starts the toggle gone; the activity calls this in the scenes that offer it.
     */
    fun hideBitmapToggle() {
        binding.bitmapToggle.show()
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
        binding.run {
            // With pageCount 3 the switcher shows page 1 of 3; with 0 or 1 the plain title shows
            // instead and currentIndex is left as it was.
            if (pageCount > 1) {
                titleTv.hide()
                switchView.show()
                switchView.setIndexInfo(pageCount, 1, 1)
                currentIndex = 1
            } else {
                titleTv.show()
                switchView.hide()
            }
        }
    }

    fun setCurrentPage(index: Int) {
        // Converts the 0-based index to the switcher's 1-based number: setCurrentPage(2) targets
        // page 3 and returns early if that page is already current.
        if (currentIndex == index + 1) {
            return
        }
        currentIndex = index + 1
        binding.switchView.updateCurrentIndex(currentIndex)
    }

    fun setPageState(newState: PickPageState) {
        if (this.pageState == newState) {
            return
        }
        // Recorded before the when, so states without a branch are still remembered and repeat
        // calls with them are skipped, while the bar is left unchanged.
        this.pageState = newState

        when (newState) {
            PickPageState.IDLE, PickPageState.INIT -> {
                binding.buttonBack.setBackgroundResource(R.drawable.photosearch_bg_wrong_inser_title_divider_idle)
                binding.titleTv.text = "选择题目"
                if (pageCount > 1) {
                    binding.switchView.show()
                    binding.titleTv.hide()
                } else {
                    binding.switchView.hide()
                    binding.titleTv.show()
                }
            }

            // Editing a box always shows the plain title and hides the switcher, whatever the page
            // count.
            PickPageState.EDIT_RECT -> {
                binding.buttonBack.setBackgroundResource(R.drawable.photosearch_bg_wrong_insert_title_divider_active)
                binding.titleTv.text = "编辑题框"
                binding.titleTv.show()
                binding.switchView.hide()
            }

            PickPageState.MERGE_RECT -> {
                binding.buttonBack.setBackgroundResource(R.drawable.photosearch_bg_wrong_insert_title_divider_active)
                binding.titleTv.text = "合并题目"

                if (pageCount > 1) {
                    binding.switchView.show()
                    binding.titleTv.hide()
                } else {
                    binding.switchView.hide()
                    binding.titleTv.show()
                }
            }

            else -> {}
        }
    }
}
