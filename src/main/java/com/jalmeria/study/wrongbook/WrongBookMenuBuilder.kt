/*
 * Shows a full-screen overlay on the activity's decor view with a copy of a wrong book's card laid
 * over its row in the list and a popup action menu next to it. showMenu fills the card from the
 * CustomizeBook and locates the visible row through findBookItemView. It sizes and places the menu
 * from dimension resources, then attaches the mask last, and a posted callback starts the fade and
 * scale animation after layout. Tapping the mask or a menu entry removes the overlay, and a menu
 * entry also calls the edit, sort or delete callback. A missing activity or decor view, a popup
 * layout of the wrong type, or any exception makes it return null.
 */
package com.jalmeria.study.wrongbook

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.venus.ShapeLinearLayout
import com.facebook.drawee.generic.RoundingParams
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import com.SystemApiHooks

object WrongBookMenuBuilder {

    /**
     * Returns the mask view that roots the overlay, or null on every failure path.
     */
    fun showMenu(
        activity: Activity?,
        view: RecyclerView?,
        book: CustomizeBook,
        onEditClick: (CustomizeBook) -> Unit,
        onSortClick: (CustomizeBook) -> Unit,
        onDeleteClick: (CustomizeBook) -> Unit
    ): View? {
        try {
            // The decor view is taken from the window through SystemApiHooks; if it is not a
            // ViewGroup, nothing is shown.
            activity ?: return null
            val decorView = activity.window?.let { window ->
                SystemApiHooks.getDecorView(window)
            } as? ViewGroup ?: return null

            // Mask Layer
            val maskView = FrameLayout(activity)
            maskView.setBackgroundColor(activity.getColor(R.color.Mask1))
            // A clickable, focusable mask consumes touches, so the screen underneath cannot be
            // used while the menu is open.
            maskView.isClickable = true
            maskView.isFocusable = true
            
            val screenHeight = PadAdapter.getMinScreenWidth()
            val navBarHeight = NavigationBarUtils.getNavigationBarHeight(activity)
            val statusBarHeight = ScreenUtils.getStatusBarHeight(activity)
            // Example: 2000 minus a 60 status bar minus (80 + 0) navigation bars gives a layer
            // 1860 tall.
            val contentHeight = screenHeight - statusBarHeight - (navBarHeight + PadAdapter.getNavigationBarHeight())

            val menuContainerLayer = FrameLayout(activity)
            val contentParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                contentHeight
            )
            contentParams.gravity = Gravity.TOP
            // The layer starts below the status bar, so positions inside it are measured from
            // there, which is why 241 subtracts statusBarHeight.
            contentParams.topMargin = statusBarHeight
            menuContainerLayer.layoutParams = contentParams
            maskView.addView(menuContainerLayer)

            val bookContainer = LayoutInflater.from(activity).inflate(R.layout.item_wrong_book_with_badge, menuContainerLayer, false)
            val ivBookCover = bookContainer.findViewById<SimpleDrawViewWrapper>(R.id.iv_cover)
            val tvTitle = bookContainer.findViewById<TextView>(R.id.tv_title)
            val tvQuestionNum = bookContainer.findViewById<TextView>(R.id.tv_count)
            val ivNewMask = bookContainer.findViewById<View>(R.id.iv_delete)
            val tvNewBadge = bookContainer.findViewById<TextView>(R.id.tv_new_badge)
            val clContent = bookContainer.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.group_title)
            val groupNewHint = bookContainer.findViewById<androidx.constraintlayout.widget.Group>(R.id.group_badge)

            // Only an explicit true hides the title group; null or false shows the name and the
            // count line.
            if (book.isHideName == true) {
                clContent.visibility = View.GONE
            } else {
                clContent.visibility = View.VISIBLE

                tvTitle.text = book.name
                // Custom books show a fixed string instead of the question count.
                val countText = if (book.isUserCustomBook()) {
                    activity.getString(R.string.wrong_book_highest_score)
                } else {
                    activity.getString(R.string.wrong_question_count, book.questionNum)
                }
                tvQuestionNum.text = countText
            }

            // In RoundingParams the radii run top-left, top-right, bottom-right, bottom-left, so
            // the left corners get 8dp and the right corners 16dp.
            ivBookCover.hierarchy.setRoundingParams(
                RoundingParams().setCornersRadii(
                    dpToPxFloat(8),
                    dpToPxFloat(16),
                    dpToPxFloat(16),
                    dpToPxFloat(8)
                )
            )

            val imageUrl = book.coverImage?.imageInfo?.imageUrl
            // A null or empty URL falls back to the bundled default cover.
            if (!imageUrl.isNullOrEmpty()) {
                ivBookCover.setImageURL(book.coverImage?.imageInfo?.imageUrl ?: "")
            } else {
                ivBookCover.setActualImageResource(R.drawable.ic_wrong_book_default_cover)
            }
            // INVISIBLE hides the iv_delete view but keeps its layout space.
            ivNewMask.visibility = View.INVISIBLE

            // A null newQuestionNum counts as 0, so the badge group shows only for a positive
            // count.
            val newCount = book.newQuestionNum ?: 0
            if (newCount > 0) {
                tvNewBadge.text = activity.getString(R.string.new_wrong_question_count, newCount)
                groupNewHint.visibility = View.VISIBLE
            } else {
                groupNewHint.visibility = View.GONE
            }

            // 从 RecyclerView 中找到对应的 item view
            val itemView = findBookItemView(view, book)

            // These stay zero when the row is not on screen; they are only read in the branch
            // where it was found.
            var originalLeft = 0
            var originalTop = 0
            var originalWidth = 0
            var originalHeight = 0

            if (itemView != null) {
                val location = IntArray(2)
                itemView.getLocationInWindow(location)
                originalLeft = location[0]
                // Example: row at window y 500 with a 60 status bar gives topMargin 440, and the
                // layer itself starts at 60, so the copy lands exactly over the row.
                originalTop = location[1] - statusBarHeight
                originalWidth = itemView.width
                originalHeight = itemView.height

                // The copy takes the row's measured width and height, so it covers the row.
                val bookParams = FrameLayout.LayoutParams(originalWidth, originalHeight)
                bookParams.leftMargin = originalLeft
                bookParams.topMargin = originalTop
                menuContainerLayer.addView(bookContainer, bookParams)

                // Menu
                val popupMenuView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_background, null)
                // The popup layout must inflate to a ShapeLinearLayout; otherwise the error is
                // logged and null is returned before the overlay is attached.
                val popupMenu = popupMenuView as? ShapeLinearLayout ?: run {
                    ALog.e("[home_wrong_question]", "popupMenu is null")
                    return null
                }

                // 构建菜单项列表
                val menuItems = mutableListOf<Pair<String, Int>>()

                // 命名/重命名
                if (book.canEditName == true) {
                    // The first entry is rename when canEditName is true and sort management
                    // otherwise, and both go to onEditClick; resort is always added and delete
                    // only when canDelete is true, so there are two or three entries.
                    menuItems.add(Pair(activity.getString(R.string.rename), R.drawable.ic_wrong_book_menu_edit))
                } else {
                    menuItems.add(Pair(activity.getString(R.string.sort_management), R.drawable.ic_wrong_book_menu_edit))
                }

                // 排序
                menuItems.add(Pair(activity.getString(R.string.resort), R.drawable.ic_wrong_book_menu_sort))

                // 删除
                if (book.canDelete == true) {
                    menuItems.add(Pair(activity.getString(R.string.menu_delete), R.drawable.ic_wrong_book_menu_delete))
                }

                // 动态创建菜单项
                menuItems.forEachIndexed { index, (text, iconRes) ->
                    val itemView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_item, popupMenu, false)
                    val tvText = itemView.findViewById<TextView>(R.id.tv_text)
                    val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)

                    tvText.text = text
                    // A zero icon resource leaves the icon slot invisible, so text stays aligned
                    // with the other rows.
                    if (iconRes != 0) {
                        ivIcon.setImageResource(iconRes)
                        ivIcon.visibility = View.VISIBLE
                    } else {
                        ivIcon.visibility = View.INVISIBLE
                    }

                    // 删除按钮红色文字
                    if (text == activity.getString(R.string.menu_delete)) {
                        // The entry is recognised by comparing its label with the delete string
                        // resource.
                        tvText.setTextColor(android.graphics.Color.parseColor("#FF3B30"))
                    }

                    // The overlay is removed before the callback runs, and the label text acts as
                    // the dispatch key, so each label must match one of these string resources to
                    // trigger anything.
                    itemView.setClickListener {
                        decorView.removeView(maskView)
                        when (text) {
                            activity.getString(R.string.rename) -> onEditClick(book)
                            activity.getString(R.string.sort_management) -> onEditClick(book)
                            activity.getString(R.string.resort) -> onSortClick(book)
                            activity.getString(R.string.menu_delete) -> onDeleteClick(book)
                        }
                    }

                    popupMenu.addView(itemView)

                    // 添加分隔线（除了最后一项）
                    if (index < menuItems.size - 1) {
                        // Dividers go only between entries: with three entries, indices 0 and 1
                        // get one each.
                        val divider = View(activity)
                        divider.setBackgroundColor(android.graphics.Color.parseColor("#1A000000"))
                        val dividerParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(0.5f)
                        )
                        divider.layoutParams = dividerParams
                        popupMenu.addView(divider)
                    }
                }

                val menuParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val fragmentWidth = PadAdapter.getMaxScreenWidth()
                val horizontalPadding = activity.resources.getDimension(R.dimen.dimen_24dp).toInt()
                val itemHeight = activity.resources.getDimension(R.dimen.dimen_48dp).toInt()
                val estimatedWidth = activity.resources.getDimension(R.dimen.dimen_159dp).toInt()

                val totalItemsHeight = menuItems.size * itemHeight
                val totalHeight = totalItemsHeight + horizontalPadding * 2
                // The 24dp value pads both dimensions. Example: 3 entries × 48dp + 48 gives 192dp
                // of height, and 159 + 48 gives 207dp of width; the real measured size is only
                // used later for pivots.
                val totalWidth = estimatedWidth + horizontalPadding * 2
                
                // 优先显示在书本上方
                var menuTopMargin = originalTop - totalHeight
                // 如果上方空间不足，显示在下方
                if (menuTopMargin < dpToPx(24)) {
                    // Above the card is tried first; if that would leave less than 24dp at the
                    // top, the menu goes directly under the card. Example: card top 100dp and menu
                    // 192dp give -92, so it drops below.
                    menuTopMargin = originalTop + originalHeight
                }
                
                var menuLeftMargin = originalLeft - horizontalPadding
                // 右侧超出时与书本右边对齐
                if (menuLeftMargin + totalWidth > fragmentWidth - horizontalPadding) {
                    // Example in dp: screen 800, card left 700, width 120. 676 + 207 > 776, so the
                    // margin becomes 700 + 120 − 207 + 24 = 637, and the last check clamps it to
                    // 800 − 207 − 24 = 569.
                    menuLeftMargin = originalLeft + originalWidth - totalWidth + horizontalPadding
                }
                // 确保不超出左边
                if (menuLeftMargin < horizontalPadding) {
                    menuLeftMargin = horizontalPadding
                }
                // 确保不超出右边
                if (menuLeftMargin + totalWidth > fragmentWidth - horizontalPadding) {
                    menuLeftMargin = fragmentWidth - totalWidth - horizontalPadding
                }

                menuParams.leftMargin = menuLeftMargin
                // The menu is a child of the mask, not of the layer, so the status bar height is
                // added back.
                menuParams.topMargin = menuTopMargin + statusBarHeight

                maskView.addView(popupMenu, menuParams)
                popupMenu.scaleX = 0f
                popupMenu.scaleY = 0f
                maskView.alpha = 0f
                // Everything starts invisible and the menu scaled to zero, so the posted animation
                // grows it from nothing.
                bookContainer.alpha = 0f
                
                // 在布局完成后才启动动画，确保 width 和 height 已计算完成
                popupMenu.post {
                    // Posting defers the call until after layout, when popupMenu width and height
                    // are measured and can be used as pivots.
                    startMenuAnimation(maskView, bookContainer, activity, location, menuParams, originalTop, statusBarHeight, popupMenu)
                }
            } else {
                // When the row is not visible, a fixed 120×160dp card is centred, no menu is
                // added, and only a tap on the mask closes the overlay.
                val bookParams = FrameLayout.LayoutParams(
                    dpToPx(120),
                    dpToPx(160)
                )
                bookParams.gravity = Gravity.CENTER
                menuContainerLayer.addView(bookContainer, bookParams)
            }

            // A tap anywhere on the mask outside the menu entries dismisses the overlay without
            // any callback.
            maskView.setClickListener {
                decorView.removeView(maskView)
            }

            // The overlay is attached last, so a failure earlier leaves nothing on screen.
            decorView.addView(
                maskView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            return maskView
        } catch (e: Exception) {
            // Every exception inside the build is logged and turned into a null return.
            ALog.e("[home_wrong_question]", "showMenu error", e)
            return null
        }
    }

    private fun startMenuAnimation(
        maskView: FrameLayout,
        bookContainer: View,
        activity: Activity,
        location: IntArray,
        menuParams: FrameLayout.LayoutParams,
        originalTop: Int,
        statusBarHeight: Int,
        popupMenu: ShapeLinearLayout
    ) {
        val duration = 250L
        maskView.animate().alpha(1f).setDuration(duration).start()
        bookContainer.animate().alpha(1f).setDuration(duration).start()

        // 确定缩放中心：如果菜单靠左，用左侧缩放(0f)；如果菜单靠右，用右侧缩放(width)
        // menuParams.leftMargin 是菜单左边距，与 location[0] - horizontalPadding 比较判断
        val horizontalPadding = activity.resources.getDimension(R.dimen.dimen_24dp).toInt()
        val expectedLeftMargin = location[0] - horizontalPadding
        // The menu counts as left-anchored when its margin is within 5 px of the unadjusted "24dp
        // left of the card" position; otherwise it scales out from its right edge.
        val isMenuLeft = Math.abs(menuParams.leftMargin - expectedLeftMargin) <= 5
        
        val pivotX = if (isMenuLeft) 0f else popupMenu.width.toFloat()
        
        // 确定缩放中心：如果菜单在下方，用顶部缩放(0f)；如果菜单在上方，用底部缩放(height)
        val isMenuBelow = menuParams.topMargin >= originalTop + statusBarHeight
        val pivotY = if (isMenuBelow) 0f else popupMenu.height.toFloat()
        
        // 设置缩放中心，使动画从对应角落展开
        popupMenu.pivotX = pivotX
        popupMenu.pivotY = pivotY
        
        popupMenu.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(duration)
            .start()
    }

    /**
     * 从父容器中移除 View
     * @param view 要移除的 View
     * @return view 是否有父容器
     */
    fun removeFromParent(view: View?): Boolean {
        // Returns true whenever a parent existed, even if that parent is not a ViewGroup and
        // nothing was removed.
        view ?: return false
        if (view.parent == null) return false
        (view.parent as? ViewGroup)?.removeView(view)
        return true
    }

    /**
     * 从 RecyclerView 中找到与 book 对应的 item view
     */
    private fun findBookItemView(recyclerView: RecyclerView?, book: CustomizeBook): View? {
        recyclerView ?: return null
        val layoutManager = recyclerView.layoutManager ?: return null
        val adapter = recyclerView.adapter ?: return null

        // Only children currently laid out are scanned, so a book scrolled off screen yields null.
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue

            // Items are read only from a MultiTypeAdapter; with any other adapter no row matches.
            val item = if (adapter is MultiTypeAdapter) {
                adapter.items.getOrNull(position)
            } else null

            // Rows match on customizedBookId, and the first visible match is returned.
            if (item is CustomizeBook && item.customizedBookId == book.customizedBookId) {
                return child
            }
        }
        return null
    }

}
