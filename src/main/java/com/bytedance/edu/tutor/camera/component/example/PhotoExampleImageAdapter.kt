/*
 * Supplies a ViewPager with one inflated image page per PhotoExampleImage. A page loads a local
 * resource when localRes is positive and otherwise the url. Creating a page stamps the item's load
 * start time and routes the loader's result or failure callback into reportResult. That method
 * stamps the end time, sets the flag and notifies itemListener.
 */
package com.bytedance.edu.tutor.camera.component.example

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback

internal class PhotoExampleImageAdapter(
    var items: List<PhotoExampleImage> = emptyList(),
) : PagerAdapter() {
    var itemListener: ((PhotoExampleImage) -> Unit)? = null
    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page is keyed by its own view, since instantiateItem returns the view it adds.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View ?: return)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items.getOrNull(position)?.title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_photo_example_image, container, false)
        (view as? SimpleDrawViewWrapper)?.let { it ->
            val item = items.getOrNull(position)
            item?.loadStartTime = System.currentTimeMillis()
            val callback =
                object : LoadCallback {
                    override fun onResult(resource: Any?) {
                        reportResult(item, true)
                    }

                    override fun onFailure() {
                        reportResult(item, false)
                    }
                }
            // All pages share one config builder, and each page sets that builder's listener to
            // its own callback here.
            requestManager.setListener(callback)
            val localRes = item?.localRes
            val url = if (localRes != null && localRes > 0) {
                "res://${view.context.packageName}/${localRes}"
            } else {
                item?.url
            }
            it.setImageURL(
                url,
                requestManager
            )
        }
        container.addView(view)
        return view
    }

    fun reportResult(item: PhotoExampleImage?, isError: Boolean) {
        // Items without a recorded start time are ignored, so only loads begun in instantiateItem
        // are reported.
        if (item != null && item.loadStartTime > 0L) {
            item.loadEndTime = System.currentTimeMillis()
            item.failed = isError
            itemListener?.invoke(item)
        }
    }

    private val requestManager = CustomImageConfigBuilder()
}
