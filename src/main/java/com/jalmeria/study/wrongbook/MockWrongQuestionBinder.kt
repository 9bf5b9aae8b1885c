/*
 * Hosts one AIWrongQuestionHomeFragment inside each mock wrong-question row, with one fragment per
 * data id, told apart by a tag built from that id. Binding gives the row view a fixed container
 * id. It then removes any fragment in that container whose tag belongs to another item. Once the
 * row is attached to a window, it adds a fragment for the current item. Recycling removes whatever
 * fragment holds the container id. Every transaction is committed with commitNowAllowingStateLoss,
 * so it runs at once and is still done after the host has saved its state.
 */
package com.jalmeria.study.wrongbook

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.jalmeria.study.WrongQuestionMockData

/**
 * Mock 错题本 Binder
 * 每个 item 对应一个 AIWrongQuestionHomeFragment
 * <p>
 * 内部使用 replace 管理 Fragment，确保复用
 */
class MockWrongQuestionBinder(
    private val fragmentManager: FragmentManager
) : LayoutBinder<WrongQuestionMockData>() {

    /**
     * Delegates to bindItem; the casts are to the types already declared.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: WrongQuestionMockData) {
        bindItem(holder as KotlinViewHolder, item as WrongQuestionMockData)
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        unbindItem(holder as KotlinViewHolder)
    }

    /**
     * The tag is what ensureFragment looks up, e.g. data.id 7 gives "MockWrongQuestionFragment_7".
     */
    fun bindItem(holder: KotlinViewHolder, data: WrongQuestionMockData) {
        val rootView = holder.itemView
        val fragmentTag = "MockWrongQuestionFragment_${data.id}"

        // 设置稳定 ID
        val stableId = R.id.wrong_question_fragment_container
        // Every row gets this same id, and the fragment lookups below by id are keyed on it.
        if (rootView.id != stableId) {
            rootView.id = stableId
        }

        // 检查是否可以复用同一个 Fragment
        val currentFragment = fragmentManager.findFragmentById(stableId)
        if (currentFragment != null) {
            val currentTag = currentFragment.tag

            // A matching tag keeps the existing fragment; a different tag means the row now shows
            // another item, so the old fragment is removed synchronously first.
            if (currentTag != fragmentTag) {
                fragmentManager.beginTransaction().remove(currentFragment).commitNowAllowingStateLoss()
            }
        }

        // 确保 Fragment 已添加
        val action = Runnable {
            ensureFragment(
                tag = fragmentTag,
                containerId = stableId
            )
        }

        // If the row is not yet attached, the add waits for the attach callback instead of running
        // now.
        if (rootView.isAttachedToWindow) {
            action.run()
        } else {
            rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    action.run()
                }

                // If the view detaches before it ever attaches, the listener is dropped and this
                // bind never adds a fragment.
                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        }
    }

    /**
     * 确保 Fragment 存在并添加到正确的容器中
     */
    private fun ensureFragment(tag: String, containerId: Int) {
        // Looking up by tag means a fragment already present for this id is kept rather than
        // recreated.
        var fragment = fragmentManager.findFragmentByTag(tag)

        if (fragment == null) {
            fragment = AIWrongQuestionHomeFragment()

            // replace 会自动先 remove 旧的再 add 新的
            fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * 解绑 Fragment
     */
    fun unbindItem(holder: KotlinViewHolder) {
        // Once the fragment manager is destroyed, no transaction is attempted.
        super.onViewRecycled(holder)

        if (fragmentManager.isDestroyed) {
            return
        }

        val stableId = R.id.wrong_question_fragment_container
        val fragment = fragmentManager.findFragmentById(stableId)

        if (fragment != null) {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()
        }
    }

    override val layoutResId: Int get() = R.layout.item_mock_wrong_question_container

    override fun initWithViewHolder(viewHolder: KotlinViewHolder) {
        // 空实现
    }
}
