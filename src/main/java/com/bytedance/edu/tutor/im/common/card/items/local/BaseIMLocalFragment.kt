/*
 * Hosts an IM card's content as a fragment inside a chat list item. A binder first calls bindCard,
 * which stores the card controller, binder and item, and only after that do getCardHandler and the
 * expose helper have a controller to return. attachFragment then finds a fragment manager, either
 * from the controller's chat host or from the container's activity. It adds or re-attaches the
 * host fragment into a FragmentContainerView, tagged with this instance's hash code so a later
 * call for the same instance finds it again.
 */
package com.bytedance.edu.tutor.im.common.card.items.local

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.toFragmentActivity
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.ss.android.agilelogger.ALog

abstract class BaseIMLocalFragment : BaseFragment(), CardFragment {
    /**
     * Null until bindCard runs.
     */
    private var cardHandler: BaseCardController? = null
    /**
     * lateinit: reading this or cardItem before bindCard throws.
     */
    lateinit var cardBinder: LocalContainerItemBinder
    lateinit var cardItem: BaseCardItemEntity<*>

    /**
     * Renames the getter generated for the lazy property so it does not clash on the JVM with the
     * getExposeHelper override below. The wrapper's supplier uses cardHandler!!, so it throws if
     * the wrapper asks for the controller before bindCard.
     */
    @get:JvmName("exposeWrapper")
    private val exposeHelper: CardHandlerWrapper by lazy { CardHandlerWrapper { cardHandler!! } }
    private val exposeViewSet: MutableSet<Int> = mutableSetOf()

    override fun getCardHandler(): BaseCardController? = cardHandler

    override fun getExposeHelper(): CardHandlerWrapper = exposeHelper

    override fun getExposeViewSet(): MutableSet<Int> = exposeViewSet

    fun getHostFragment(): Fragment = getFragment()

    /**
     * Subclasses can override this to attach a fragment other than this one, and both
     * getHostFragment and attachFragment go through it.
     */
    open fun getFragment(): Fragment = this

    override fun bindCard(binder: LocalContainerItemBinder, item: BaseCardItemEntity<*>) {
        ALog.i("BaseIMLocalFragment", "injectCardBinder")
        cardHandler = binder.getCardHandler()
        cardBinder = binder
        cardItem = item
    }

    override fun attachFragment(holder: KotlinViewHolder, container: ViewGroup) {
        if (container is FragmentContainerView) {
            ALog.i("BaseIMLocalFragment", "Bind fragment target is Fragment, container is ${container.javaClass.name}")
            var fragmentManager: FragmentManager? = null
            // The manager is the chat host's child manager when the host is a fragment or sits
            // inside one, and otherwise the activity's support manager. If none is found, nothing
            // is attached.
            when (val hostView = cardHandler?.chatHost) {
                is Fragment -> {
                    fragmentManager = hostView.childFragmentManager
                }
                is ViewGroup -> {
                    try {
                        // findFragment throws when the view is not inside a fragment, which sends
                        // control to the activity fallback.
                        fragmentManager = FragmentManager.findFragment<Fragment>(hostView).childFragmentManager
                    } catch (e: Exception) {
                        fragmentManager = hostView.getActivity()?.toFragmentActivity()?.supportFragmentManager
                    }
                }
                else -> {
                    fragmentManager = container.getActivity()?.toFragmentActivity()?.supportFragmentManager
                }
            }
            fragmentManager?.apply {
                // The tag is keyed by this fragment instance, not by the manager
                val hostFragment = findFragmentByTag("frag_${this@BaseIMLocalFragment.hashCode()}")
                if (hostFragment == null) {
                    // The add is posted to the container's message queue, so it runs after this
                    // call returns rather than synchronously.
                    container.post {
                        try {
                            beginTransaction()
                                .add(container.id, getHostFragment(), "frag_${this@BaseIMLocalFragment.hashCode()}")
                                .commitNowAllowingStateLoss()
                        } catch (t: Throwable) {
                            ALog.e("BaseIMLocalFragment", t)
                        }
                    }
                } else {
                    // replace removes whatever else sits in the container id and puts the found
                    // fragment there. It runs synchronously and does not throw if state was
                    // already saved.
                    try {
                        beginTransaction()
                            .replace(container.id, hostFragment)
                            .commitNowAllowingStateLoss()
                    } catch (t: Throwable) {
                        ALog.e("BaseIMLocalFragment", t)
                    }
                }
            }
        } else {
            ALog.e("BaseIMLocalFragment", "container is ${container.javaClass.name}, target is ${getHostFragment().javaClass.name}, can not bind.")
        }
    }

    companion object
}
