/*
 * Shows the loading row in a mount list and plays its animation each time the row is bound. The
 * overridden ItemBinder callbacks cast their arguments and forward to the typed createViewHolder
 * and bindItem helpers.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

class LoadingViewBinder(private val cardHandler: () -> BaseCardController?) : ItemBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        // The view is not attached to the parent here, because the RecyclerView adds the row
        // itself.
        val view = inflater.inflate(2131624266, parent, false)
        return KotlinViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // The binder must only receive LoadingItem entries, since any other item type fails this
        // cast.
        bindItem(holder as KotlinViewHolder, item as LoadingItem)
    }

    fun bindItem(holder: KotlinViewHolder, item: LoadingItem) {
        // Throws if the holder has no container view or the layout lacks lav_loading. The
        // animation is set and restarted on every bind, including rebinds of a recycled row.
        holder.containerView?.findViewById<TutorLottieAnimationView>(R.id.lav_loading)!!.apply {
            setImageAssetsFolder("images")
            setAnimation("qiPaoJiaZai.json")
            playAnimation()
        }
    }
}
