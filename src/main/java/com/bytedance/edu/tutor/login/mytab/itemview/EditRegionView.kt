/*
 * Lets the user pick a province and city from region data held in a UserInfoViewModel scoped to
 * the hosting ComponentActivity, and exposes the state of a switch. Construction inflates the
 * layout, wires the confirm and skip buttons, and asks the view model for regions only when none
 * are cached. setSelectedRegion registers an observer that copies each region list into
 * geoInfoList and moves the picker to the given region. The confirm button later reads the picker
 * positions back against that same list. The observer is removed on detach and registered again on
 * attach, which only happens after setSelectedRegion has created it.
 */
package com.bytedance.edu.tutor.login.mytab.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.login.viewmodel.UserInfoViewModel
import com.bytedance.edu.tutor.login.widget.RegionPickerView
import com.bytedance.edu.tutor.tools.clickIn5Seconds
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.k12.hippo.model.kotlin.GeoInfo
import com.edu.k12.hippo.model.kotlin.Region
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorSwitch

class EditRegionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the chosen province and city on confirm, and not called when either cannot be
     * resolved from geoInfoList.
     */
    private var clickCallback: ((Region) -> Unit)? = null
    private var skipCallback: (() -> Unit)? = null

    /**
     * Resolved once on first use and null when the context does not lead to a ComponentActivity,
     * in which case regions are neither fetched nor observed.
     */
    private val activityLazy = lazy {
        context.findActivity() as? ComponentActivity
    }

    private val activity: ComponentActivity? by activityLazy
    /**
     * Kept so a later setSelectedRegion call and onDetachedFromWindow can remove the observer
     * registered earlier instead of stacking duplicates.
     */
    private var regionObserver: Observer<List<GeoInfo>?>? = null
    /**
     * Mirror of the latest region list: the picker is fed this list and confirm indexes into it,
     * so both see the same ordering.
     */
    val geoInfoList: MutableList<GeoInfo> = mutableListOf()
    var provinceIndex: Int = 0
    var cityIndex: Int = 0

    init {
        com.bytedance.frameworks.apm.trace.MethodCollector.i(7254)
        LayoutInflater.from(context).inflate(R.layout.view_edit_region, this)
        setupClickListeners()
        fetchRegionsIfEmpty()
        com.bytedance.frameworks.apm.trace.MethodCollector.o(7254)
    }

    private fun setupClickListeners() {
        MethodCollector.i(7342)
        // 设置确认按钮点击事件
        findViewById<TutorButton>(R.id.my_info_confirm).clickIn5Seconds {
            // A null picker position falls back to the first entry, and getOrNull turns an
            // out-of-range position into a null province instead of throwing.
            val pm = findViewById<RegionPickerView>(R.id.my_info_region_picker).provincePosition ?: 0
            val province = geoInfoList.getOrNull(pm)
            val city = province?.subGeoInfo?.getOrNull(
                findViewById<RegionPickerView>(R.id.my_info_region_picker).cityPosition ?: 0
            )
            if (province != null && city != null) {
                clickCallback?.invoke(Region(province, city))
            }
        }

        // 设置跳过按钮点击事件
        findViewById<TextView>(R.id.my_info_skip_region).clickIn5Seconds {
            skipCallback?.invoke()
        }
        MethodCollector.o(7342)
    }

    private fun fetchRegionsIfEmpty() {
        MethodCollector.i(7343)
        activity?.let {
            val viewModel = ViewModelProvider(it).get(UserInfoViewModel::class.java)
            // Skipping the request when data is already present avoids refetching each time this
            // view is created.
            if (viewModel.regionsLiveData.value.isNullOrEmpty()) {
                viewModel.fetchRegions()
            }
        }
        MethodCollector.o(7343)
    }

    fun setSelectedRegion(regionId: Long?) {
        MethodCollector.i(7344)
        activity?.let {
            val viewModel = ViewModelProvider(it).get(UserInfoViewModel::class.java)
            regionObserver?.let { old -> viewModel.regionsLiveData.removeObserver(old) }
            val observer = Observer<List<GeoInfo>?> { data ->
                data?.let {
                    // indexOfFirst yields -1 when regionId is null or no city in any province has
                    // that geoNameId.
                    provinceIndex = data.indexOfFirst { province ->
                        province.subGeoInfo?.any { city ->
                            regionId != null && city.geoNameId == regionId
                        } ?: false
                    }
                    // When provinceIndex is -1, getOrNull gives null and cityIndex falls back to
                    // 0.
                    cityIndex = data.getOrNull(provinceIndex)?.subGeoInfo?.indexOfFirst { city ->
                        regionId != null && city.geoNameId == regionId
                    } ?: 0
                    // Both indexes are offset by four only when a match was found: for a city at
                    // index 2 of province 1 the picker receives 5 and 6, while a miss passes -1
                    // and 0 unchanged.
                    if (provinceIndex != -1){
                        provinceIndex += 4
                        cityIndex += 4
                    }
                    // Cleared and refilled in place because geoInfoList is a val whose contents
                    // both the picker and the confirm handler rely on.
                    geoInfoList.clear()
                    geoInfoList.addAll(data)
                    findViewById<RegionPickerView>(R.id.my_info_region_picker)
                        .setOriginData(geoInfoList)
                    findViewById<RegionPickerView>(R.id.my_info_region_picker)
                        .setPosition(provinceIndex, cityIndex)
                }
            }
            regionObserver = observer
            // With the activity as owner, LiveData delivers the current value as soon as the
            // activity is active, so the picker fills even when the data arrived before this call.
            viewModel.regionsLiveData.observe(it, observer)
        }
        MethodCollector.o(7344)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // There is nothing to re-register until setSelectedRegion has created an observer.
        val observer = regionObserver ?: return
        activity?.let {
            ViewModelProvider(it).get(UserInfoViewModel::class.java)
                .regionsLiveData.observe(it, observer)
        }
    }

    override fun onDetachedFromWindow() {
        regionObserver?.let { observer ->
            activity?.let {
                ViewModelProvider(it).get(UserInfoViewModel::class.java)
                    .regionsLiveData.removeObserver(observer)
            }
        }
        super.onDetachedFromWindow()
    }

    fun setClickCallback(listener: (Region) -> Unit) {
        MethodCollector.i(7425)
        clickCallback = listener
        MethodCollector.o(7425)
    }

    fun setSkipCallback(listener: () -> Unit) {
        MethodCollector.i(7491)
        skipCallback = listener
        MethodCollector.o(7491)
    }

    fun getIsCheck(): Int {
        MethodCollector.i(7498)
        // Returns 1 when checked and 0 when unchecked or when the switch is absent from the
        // layout.
        val result = findViewById<TutorSwitch>(R.id.switchButton)?.isChecked?.let { if (it) 1 else 0 } ?: 0
        MethodCollector.o(7498)
        return result
    }

    fun isSwitchChecked(): Boolean {
        MethodCollector.i(7561)
        val result = findViewById<TutorSwitch>(R.id.switchButton)?.isChecked ?: false
        MethodCollector.o(7561)
        return result
    }

    fun setSwitchBtnStatus(checked: Boolean) {
        MethodCollector.i(7623)
        findViewById<TutorSwitch>(R.id.switchButton)?.isChecked = checked
        MethodCollector.o(7623)
    }
}
