/*
 * Builds a two-column wheel picker in which choosing an entry in the first column refills the
 * second column with that entry's subGeoInfo list. setOriginData fills provinces and passes it to
 * the R.id.alv picker. That picker's listener stores provincePosition and calls setCityData, which
 * rebuilds cities and passes them to the R.id.alw picker. Child views are looked up once and kept
 * in viewCache.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.widget.regionpicker.GeoRegionRenderer
import com.bytedance.edu.tutor.login.widget.regionpicker.ScrollPickerAdapter
import com.bytedance.edu.tutor.login.widget.regionpicker.ScrollPickerView
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.edu.k12.hippo.model.kotlin.GeoInfo

class RegionPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var provinceAdapter: ScrollPickerAdapter<GeoInfo>? = null
    private var cityAdapter: ScrollPickerAdapter<GeoInfo>? = null
    private val viewCache = mutableMapOf<Int, View>()
    private val provinces = mutableListOf<GeoInfo>()
    private val cities = mutableListOf<GeoInfo>()
    /**
     * Both positions start at 0 and change only through the pickers' selection listeners;
     * setOriginData does not reset them.
     */
    var provincePosition:Int?=0
    var cityPosition:Int?=0
    /**
     * The first setCityData call keeps the city picker where it is; every later call scrolls it
     * back to 0.
     */
    private var isFirstCityLoad = true

    init {
        LayoutInflater.from(context).inflate(2131624581, this)

        orientation = HORIZONTAL
        setupPickers()
    }

    private fun setupPickers() {
        val provinceAdapterBuilder = ScrollPickerAdapter.Builder<GeoInfo>(context)
            .setSelectedOffset(2)
            .setVisibleCount(5) // 确保有5个可见项
            .setRenderer(GeoRegionRenderer())

        val cityAdapterBuilder = ScrollPickerAdapter.Builder<GeoInfo>(context)
            .setSelectedOffset(2)
            .setVisibleCount(5) // 保持一致
            .setRenderer(GeoRegionRenderer())

        provinceAdapter = provinceAdapterBuilder.adapter
        cityAdapter = cityAdapterBuilder.adapter

        findCachedView<ScrollPickerView>(R.id.alv)!!.setAdapter(provinceAdapter)
        findCachedView<ScrollPickerView>(R.id.alw)!!.setAdapter(cityAdapter)

        findCachedView<ScrollPickerView>(R.id.alw)!!.setLayoutManager(FixedLinearLayoutManager(context))
        findCachedView<ScrollPickerView>(R.id.alv)!!.setLayoutManager(FixedLinearLayoutManager(context))

        findCachedView<ScrollPickerView>(R.id.alv)!!.setOnItemSelectedListener(object :
            ScrollPickerView.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                provincePosition = position
                // Changing the province refills the city column at once, but this code does not
                // reset cityPosition, which keeps its old value until the city picker reports a
                // selection.
                setCityData(position)
            }
        })


        findCachedView<ScrollPickerView>(R.id.alw)!!.setOnItemSelectedListener(object :
            ScrollPickerView.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                cityPosition = position
            }
        })

        findCachedView<ScrollPickerView>(R.id.alw)!!.setCornerDirection(false)

    }

    fun setOriginData(originalInfoList: List<GeoInfo>) {
        provinces.clear()
        provinces.addAll(originalInfoList)
        // The same provinces list is handed over and is also the list setCityData indexes into.
        findCachedView<ScrollPickerView>(R.id.alv)!!.setData(provinces)
    }

    fun setCityData(selectedPosition:Int) {
        cities.clear()

        // An out-of-range position or a null subGeoInfo leaves cities empty; for example, position
        // 5 with three provinces gives an empty city column.
        provinces.getOrNull(selectedPosition)?.subGeoInfo?.let { cities.addAll(it) }
        findCachedView<ScrollPickerView>(R.id.alw)!!.setData(cities)
        if (!isFirstCityLoad) {
            findCachedView<ScrollPickerView>(R.id.alw)!!.scrollToPosition(0)
        }
        isFirstCityLoad = false
    }

    /**
     * Only found views are cached: when findViewById gives null, the non-local return exits before
     * getOrPut stores anything, so the id is looked up again on the next call. A view of another
     * type yields null through the safe cast.
     */
    fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        return viewCache.getOrPut(viewId) { findViewById<T>(viewId) ?: return null } as? T?
    }
}
