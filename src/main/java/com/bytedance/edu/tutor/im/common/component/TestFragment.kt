/*
 * A Fragment that meets TestHost by passing each TestHost method it overrides, unchanged, to one
 * TestDelegate built at construction. It also owns an Int-keyed map of views, which it empties
 * whenever its view is destroyed, after the base class has run its own teardown.
 */
package com.bytedance.edu.tutor.im.common.component

import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.frameworks.apm.trace.MethodCollector

public final class TestFragment : Fragment(), TestHost {

    @JvmField
    public var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Set once in init and never replaced, so every forwarded call reaches the same delegate
     * instance.
     */
    private val delegate: TestDelegate

    init {
        MethodCollector.i(44179)
        delegate = TestDelegate()
        MethodCollector.o(44179)
    }

    public fun clearViewCache() {
        MethodCollector.i(44371)
        this.viewCache.clear()
        MethodCollector.o(44371)
    }

    override fun bindState(fragmentState: FragmentState) {
        MethodCollector.i(44328)
        this.delegate.bindState(fragmentState)
        MethodCollector.o(44328)
    }

    override fun getItems(): List<Any> {
        MethodCollector.i(44186)
        val items = this.delegate.getItems()
        MethodCollector.o(44186)
        return items
    }

    override fun getExtras(): Map<String, Any> {
        MethodCollector.i(44250)
        val extras = this.delegate.getExtras()
        MethodCollector.o(44250)
        return extras
    }

    override fun getLoader(): ItemLoader {
        MethodCollector.i(44284)
        val loader = this.delegate.getLoader()
        MethodCollector.o(44284)
        return loader
    }

    override fun onDestroyView() {
        MethodCollector.i(44413)
        // Base teardown runs first, then the map is emptied so it keeps no View from the destroyed
        // hierarchy.
        super.onDestroyView()
        clearViewCache()
        MethodCollector.o(44413)
    }

    override fun getController(): FragmentState {
        MethodCollector.i(44369)
        val controller = this.delegate.getController()
        MethodCollector.o(44369)
        return controller
    }
}
