package com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.imageviewer.core.loadImage
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.ImageViewerItem
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader
import com.bytedance.router.Router

/**
 * The image viewer: swipes between the images of its items, zooms each, tells its host when an image loaded
 * (setFullscreen), closes on a tap (onDismiss), asks its host on a long press (shouldLoadImage),
 * and carries the save and delete icons and the link of each image.
 */
class CommonImageGalleryViewer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var iImageViewerAction: ImageViewerListener? = null

    /** (direction: -1 left, 1 right, from index, to index) after a swipe. */
    var onPageSlide: ((Int, Int, Int) -> Unit)? = null

    val downloadImgIcon = ImageView(context).apply { visibility = View.GONE }
    val deleteIcon = ImageView(context).apply {
        visibility = View.GONE
        setImageResource(R.drawable.ic_wrong_book_menu_delete)
    }

    private val items = mutableListOf<ImageViewerItem>()
    private val pager = HackyViewPager(context, null)
    private val visitLink = TextView(context).apply {
        setText(R.string.image_viewer_visit_link)
        visibility = View.GONE
    }
    private val linkSheet = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
    }
    private var currentIndex = 0
    private val pages = mutableMapOf<Int, PhotoView2>()
    private var onDownloadDialogShow: ((ImageViewerItem) -> Unit)? = null
    private var onDownloadSuccess: (() -> Unit)? = null
    private var onDownloadFail: (() -> Unit)? = null
    private var onDeleteClick: ((Int, String) -> Unit)? = null
    private var onVisitLinkShow: (() -> Unit)? = null
    private var onJumpLinkClick: (() -> Unit)? = null
    private var onCancelLinkClick: (() -> Unit)? = null

    private val adapter = object : PagerAdapter() {
        override fun getCount() = items.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        // Pages are rebuilt after a removal, so no page keeps a removed image.
        override fun getItemPosition(obj: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            // Fitted into the page, zoomed by a pinch or a double tap.
            val page = PhotoView2(container.context).apply {
                iImageViewerAction?.getCurrentPage()?.let { setBackgroundColor(it) }
                setOnClickListener { iImageViewerAction?.onDismiss() }
                setOnLongClickListener { iImageViewerAction?.shouldLoadImage(item.url) == true }
            }
            // Downloaded (or copied) into the big-picture cache, then decoded from the file.
            page.loadImage(item.url, { file ->
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                page.setImageBitmap(bitmap)
                iImageViewerAction?.setFullscreen(bitmap != null)
            })
            container.addView(page)
            pages[position] = page
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            pages.remove(position)
        }
    }

    init {
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val from = currentIndex
                currentIndex = position
                onPageSlide?.invoke(if (position < from) -1 else 1, from, position)
                updateLink()
            }
        })
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(downloadImgIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        addView(deleteIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        addView(visitLink, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        addView(linkSheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        linkSheet.addView(TextView(context).apply {
            setText(R.string.image_viewer_jump_link)
            setOnClickListener {
                linkSheet.visibility = View.GONE
                onJumpLinkClick?.invoke()
                items.getOrNull(currentIndex)?.jumpLink?.let { Router.buildRoute(context, it).open() }
            }
        })
        linkSheet.addView(TextView(context).apply {
            setText(R.string.image_viewer_cancel_link)
            setOnClickListener {
                linkSheet.visibility = View.GONE
                onCancelLinkClick?.invoke()
            }
        })
        downloadImgIcon.setOnClickListener {
            val item = items.getOrNull(currentIndex) ?: return@setOnClickListener
            onDownloadDialogShow?.invoke(item)
            ImageDownloader.save(context, item.url, object : ImageDownloader.SaveResultListener {
                override fun onSaveResult(isSuccess: Boolean) {
                    if (isSuccess) onDownloadSuccess?.invoke() else onDownloadFail?.invoke()
                }
            })
        }
        deleteIcon.setOnClickListener {
            items.getOrNull(currentIndex)?.let { onDeleteClick?.invoke(currentIndex, it.url) }
        }
    }

    /** Shows the items from the host's start index on the host's background colour. */
    fun setImageItems(list: List<ImageViewerItem>) {
        items.clear()
        items.addAll(list)
        iImageViewerAction?.let { setBackgroundColor(it.getComponents()) }
        adapter.notifyDataSetChanged()
        currentIndex = (iImageViewerAction?.getTotalCount() ?: 0).coerceIn(0, (items.size - 1).coerceAtLeast(0))
        pager.setCurrentItem(currentIndex, false)
        updateLink()
    }

    /** Whether the image shown is zoomed in past its fit. */
    fun isZoomed(): Boolean = (pages[currentIndex]?.attacher?.getScale() ?: 1f) > 1f

    fun removeImage(position: Int) {
        if (position !in items.indices) return
        items.removeAt(position)
        adapter.notifyDataSetChanged()
        currentIndex = pager.currentItem
        updateLink()
    }

    /** True when the back press closed the link sheet; false leaves it to the host. */
    fun handleBackPressed(): Boolean {
        if (linkSheet.visibility != View.VISIBLE) return false
        linkSheet.visibility = View.GONE
        onCancelLinkClick?.invoke()
        return true
    }

    fun setDownloadCallbacks(
        onDownloadDialogShow: (ImageViewerItem) -> Unit,
        onDownloadSuccess: () -> Unit,
        onDownloadFail: () -> Unit
    ) {
        this.onDownloadDialogShow = onDownloadDialogShow
        this.onDownloadSuccess = onDownloadSuccess
        this.onDownloadFail = onDownloadFail
    }

    fun setOnDeleteClickListener(listener: (Int, String) -> Unit) {
        onDeleteClick = listener
    }

    fun setLinkCallbacks(
        onVisitLinkShow: () -> Unit,
        onVisitLinkClick: () -> Unit,
        onJumpLinkClick: () -> Unit,
        onCancelLinkClick: () -> Unit
    ) {
        this.onVisitLinkShow = onVisitLinkShow
        this.onJumpLinkClick = onJumpLinkClick
        this.onCancelLinkClick = onCancelLinkClick
        visitLink.setOnClickListener {
            onVisitLinkClick()
            linkSheet.visibility = View.VISIBLE
        }
        updateLink()
    }

    /** The link shows for an image that has one and asks for it. */
    private fun updateLink() {
        val item = items.getOrNull(currentIndex)
        val show = item != null && item.showVisitLink && !item.jumpLink.isNullOrEmpty()
        if (show && visitLink.visibility != View.VISIBLE) onVisitLinkShow?.invoke()
        visitLink.visibility = if (show) View.VISIBLE else View.GONE
    }
}
