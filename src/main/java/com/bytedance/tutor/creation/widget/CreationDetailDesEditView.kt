/*
 * Shows a post's author avatar, nickname, topic and description in an inflated layout, and
 * switches between a hidden state and a state with content. Child views are looked up through
 * findCachedView, which keeps each found view in a map keyed by id, so repeated setter calls skip
 * findViewById. The topic container gets one throttled click listener at construction. That
 * listener calls whatever callback setTopic stored last, so clicks before any setTopic call do
 * nothing.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.tutor.creation.R
import com.edu.k12.hippo.model.kotlin.User
import com.edu.tutor.guix.avatar.AvatarWidget

class CreationDetailDesEditView : RelativeLayout  {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Setting this shows or hides the whole view. WITH_CONTENT also hides the no-description topic
     * layout and shows the have-description one, and throws if either id is absent from the
     * inflated layout.
     */
    var currentEditState: DesEditState = DesEditState.HIDDEN
        set(value) {
            field = value
            when (value) {
                DesEditState.HIDDEN -> {
                    ViewUtils.hide(this)
                }
                DesEditState.WITH_CONTENT -> {
                    ViewUtils.show(this)
                    ViewUtils.hide(findCachedView<LinearLayout>(R.id.creation_detail_no_description_topic)!!)
                    ViewUtils.show(findCachedView<LinearLayout>(R.id.creation_detail_have_description_topic)!!)
                }
            }
        }

    /**
     * Inflation must run before bindTopicClick, because the listener's target is found among the
     * inflated children.
     */
    constructor(context: Context ,attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.creation_detail_post_edit, this)
        bindTopicClick()
    }

    private fun bindTopicClick() {
        ViewUtils.throttleClick(findCachedView<CreationTopicItemView>(R.id.creation_detail_topic_container)!!) {
            onTopicClick?.invoke()
        }
    }

    constructor(context: Context ,attrs: AttributeSet?) : this(context, attrs,0)

    //用户头像
    fun setImageAvatar(userInfo: User?){
        userInfo?.avatar?.imageUrl?.let {
            findCachedView<AvatarWidget>(R.id.imgAvatar)?.loadAvatar(it)
        }
        userInfo?.avatarFrame?.image?.let {
            findCachedView<AvatarWidget>(R.id.imgAvatar)?.loadAvatarFrame(it.imageUrl,it.isDynamic ?: false)
        }
    }

    //用户昵称
    fun setNickName(nickName: String?) {
        findCachedView<TextView>(R.id.user_name_text_view)!!.text = nickName
    }
    // 话题
    private var onTopicClick: (() -> Unit)? = null
    /**
     * A null title hides the topic container; the click callback is stored either way.
     */
    fun setTopic(title: String?, clickCallback: () -> Unit) {
        title?.let {
            ViewUtils.show(findCachedView<CreationTopicItemView>(R.id.creation_detail_topic_container)!!)
            findCachedView<CreationTopicItemView>(R.id.creation_detail_topic_container)!!.setTopicTitle(title)
        } ?: run {
            ViewUtils.hide(findCachedView<CreationTopicItemView>(R.id.creation_detail_topic_container)!!)
        }
        onTopicClick = clickCallback
    }
    // 简介
    fun setDetailDescription(description: String?) {
        description?.let {
            ViewUtils.show(findCachedView<TextView>(R.id.creation_detail_description)!!)
            findCachedView<TextView>(R.id.creation_detail_description)!!.text = description
        } ?: run {
            ViewUtils.hide(findCachedView<TextView>(R.id.creation_detail_description)!!)
        }
    }

    enum class DesEditState {
        // 隐藏态
        HIDDEN,
        // 有内容
        WITH_CONTENT,
    }

    @Suppress("UNCHECKED_CAST")
    fun <T: View> findCachedView(@IdRes viewId: Int): T? {
        // Misses return null and are not cached, so an id that is absent is searched again on each
        // call; found views stay in the map for the life of this view.
        return viewCache[viewId] as? T ?: findViewById<T>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

}
