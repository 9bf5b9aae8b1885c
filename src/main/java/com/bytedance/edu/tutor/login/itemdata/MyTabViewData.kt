/*
 * Holds one row of a data-bound menu list. Title, icon and unread count are observable properties
 * that notify through their BR ids, while position and pageType fix the row's identity. The diff
 * methods compare an old row with this one so a list can choose between a full rebind and a
 * partial update. The companion binding adapter picks the row background from its position, and
 * clicks pass the page type to an optional callback.
 */
package com.bytedance.edu.tutor.login.itemdata

import android.view.View
import androidx.annotation.DrawableRes
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter
import androidx.databinding.Observable
import com.bytedance.edu.tutor.login2.BR
import com.bytedance.edu.tutor.login.mytab.MyTabFragment
import com.bytedance.edu.tutor.view.binding.ObservableProperty
import com.bytedance.edu.tutor.view.binding.observableInt
import com.bytedance.edu.tutor.view.recyclerview.DiffCallback
import com.bytedance.edu.tutor.view.recyclerview.binding.PositionBindableItem

/**
 * The constructor's title, iconId and unreadCount only seed the observable properties below;
 * afterwards only the unread count can be reassigned.
 */
class MyTabViewData(@JvmField val position: ItemPosition,
                         val pageType: MyTabFragment.PageType,
                         title: String,
                         @DrawableRes iconId: Int,
                         unreadCount: Int = 0,
                         var clickCallback:((pageType: MyTabFragment.PageType) -> Unit)?= null
): BaseObservable() ,DiffCallback<Any>, PositionBindableItem<Observable> {
    private val itemType = 1


    @get:Bindable
    val vsTitle by ObservableProperty(BR.vsTitle, title)

    @get:Bindable
    val vsIconId by observableInt(BR.vsIconId, iconId)

    @get:Bindable
    var vsUnreadCount by observableInt(BR.vsUnreadCount, unreadCount)

    override fun getItem() = self() as Observable

    /**
     * Returns the constant itemType 1, not the ItemPosition value.
     */
    override fun getPosition() = itemType

    /**
     * Identity is position plus page type, so a row whose title or count changes is still treated
     * as the same item.
     */
    override fun areItemsTheSame(old: Any): Boolean {
        if (old is MyTabViewData) {
            return this.position == old.position && pageType == old.pageType
        }
        return false
    }

    override fun areContentsTheSame(old: Any): Boolean {
        if (old is MyTabViewData) {
            return this.vsTitle == old.vsTitle && this.vsIconId == old.vsIconId && this.vsUnreadCount == old.vsUnreadCount
        }
        return false
    }

    // payload bits: 1 = title, 2 = icon, 4 = unread count
    override fun getChangePayload(old: Any): Any? {
        // Yields 0 when nothing differs; for example, a new title together with a new unread count
        // gives 1 or 4 = 5.
        if (old !is MyTabViewData) return null
        var changePayload = 0
        if (this.vsTitle != old.vsTitle) {
            changePayload = changePayload or 1
        }
        if (this.vsIconId != old.vsIconId) {
            changePayload = changePayload or 2
        }
        if (this.vsUnreadCount != old.vsUnreadCount) {
            changePayload = changePayload or 4
        }
        return changePayload
    }

    fun onClick(v: View) {
        clickCallback?.invoke(pageType)
    }

    override fun self() = this
    override fun getLayoutId(): Int = 2131624438

    enum class ItemPosition {
        FIRST,
        MIDDLE,
        LAST,
        SINGLE
    }

    companion object {
        /**
         * LAST and SINGLE map to the same background; adding an ItemPosition value requires a new
         * branch here, because this when is used as an expression and must be exhaustive.
         */
        @BindingAdapter("menuPosition")
        @JvmStatic
        fun setMenuBackground(view: View, position: ItemPosition) {
            val resId = when (position) {
                ItemPosition.FIRST -> 2131231956
                ItemPosition.MIDDLE -> 2131231958
                ItemPosition.LAST -> 2131231957
                ItemPosition.SINGLE -> 2131231957
            }
            view.setBackgroundResource(resId)
        }
    }
}
