/*
 * Shows a bottom-sheet guide whose pages are image URLs loaded in the background into a
 * ViewPager2, with a tab indicator for the current page. The pager advances only through the next
 * button, which becomes a demo button on the last page and then calls submitDemo. submitDemo
 * rereads the demo config, builds a VlmResult from its first case picture, hands it as JSON to the
 * static callback in PhotoSearchSchemeModel, clears that callback and finishes the host activity.
 * Each tap on close, next or try is reported through trackEvent.
 */
package com.ixlaren.photo.take.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.roma.PhotoSearchResultWrapper
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.isContextAlive
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixlaren.photo.process.ButtonParamsEvent
import com.ixlaren.photo.process.VlmResult
import com.ixlaren.photo.process.findActivity
import com.ixlaren.photo.process.getVlmDemoConfig
import com.ixlaren.photo.process.trackEvent
import com.ss.android.agilelogger.ALog
import hippo.api.turing.writing_v2.kotlin.CasePic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VLMGuideDialog : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_vlm_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Styles the sheet container inside the dialog window, not the inflated layout, so the
        // corner background sits on the sheet itself.
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.drawable.bg_bottomsheet_dialogfragment_corner)

        // Dismisses first and then records the cancel event with the fragment's context.
        view.findViewById<ImageView>(R.id.close_btn).setClickListener {
            dismiss()
            trackEvent(
                ButtonParamsEvent(
                    "cancel",
                    mapOf(
                        "item_type" to "cold_start_popup"
                    )
                ),
                context
            )
        }

        val vlmGuideAdapter = VLMGuideAdapter()
        view.findViewById<ViewPager2>(R.id.view_pager).adapter = vlmGuideAdapter
        // Swiping is turned off so that the button is the only way to change page, which keeps its
        // text change and its last-page check in step with the pager.
        view.findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false


        // The page list is empty until this load finishes, and the loading image shows meanwhile.
        viewLifecycleOwner.lifecycleScope.safeLaunch {
            view.findViewById<ImageView>(R.id.loading).show()
            withContext(Dispatchers.IO) {
                val vlmDemoConfig = getVlmDemoConfig()
                withContext(Dispatchers.Main) {
                    // The config call can finish after the fragment has left, so UI work stops
                    // unless it is still added and not being removed.
                    if (!isAdded || isRemoving) return@withContext
                    view.findViewById<ImageView>(R.id.loading).hide()
                    // A null config or a null URL list is passed straight to the adapter.
                    vlmGuideAdapter.setImageUrls(vlmDemoConfig?.cameraGuideUrlList)
                }
            }
        }

        val tabLayout: TabLayout = view.findViewById(R.id.tabLayout)
        // Each tab gets a custom indicator image from configureTab, and attach keeps the tabs in
        // step with the pager's pages.
        TabLayoutMediator(tabLayout, view.findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            configureTab(tab, position)
        }.attach()

        view.findViewById<TutorButton>(R.id.btn_next).setClickListener {
            // Moving on to the last page turns the button into the demo entry
            if (view.findViewById<ViewPager2>(R.id.view_pager).currentItem == vlmGuideAdapter.itemCount - 2) {
                view.findViewById<TutorButton>(R.id.btn_next)!!.setText("试试这个例子")
                view.findViewById<TutorButton>(R.id.btn_next)!!.setDrawables(
                    null,
                    AppCompatResources.getDrawable(
                        view.findViewById<TutorButton>(R.id.btn_next)!!.context,
                        R.drawable.ic_search_vlm
                    )
                )
            }
            // On the last index the tap submits the demo; with a single page index 0 equals 1 - 1,
            // so submitDemo runs on the first tap and the label never changes.
            if (view.findViewById<ViewPager2>(R.id.view_pager).currentItem == vlmGuideAdapter.itemCount - 1) {
                trackEvent(
                    ButtonParamsEvent(
                        "try",
                        mapOf(
                            "item_type" to "cold_start_popup"
                        )
                    ),
                    context
                )
                submitDemo()
            } else {

                view.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(
                    view.findViewById<ViewPager2>(
                        R.id.view_pager
                    ).currentItem + 1
                )

                trackEvent(
                    ButtonParamsEvent(
                        "next",
                        mapOf(
                            "item_type" to "cold_start_popup"
                        )
                    ),
                    context
                )
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Each indicator is a 12 dp square image whose drawable is a selector.
        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.vlm_guide_indicator_selector)
            layoutParams = ViewGroup.LayoutParams(
                12.dpToPx(),
                12.dpToPx()
            )
        }

        tab.customView = imageView
        // Tabs can't be clicked or focused, so they can't change the page around the button's
        // logic.
        tab.view.isClickable = false
        tab.view.isFocusable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // The sheet behavior is set up only once the dialog is shown.
            setOnShowListener { applyBottomSheetState(it) }
        }

    private fun applyBottomSheetState(dialogInterface: DialogInterface) {
        (dialogInterface as BottomSheetDialog)
            .findViewById<View>(R.id.design_bottom_sheet)
            ?.let { root ->
                BottomSheetBehavior.from(root).apply {
                    // Expanded, fitted to its content and not draggable, so the sheet can't be
                    // dragged down or partly collapsed while the guide is open.
                    isFitToContents = true
                    isDraggable = false
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
    }

    /**
     * Rereads the config instead of reusing the copy loaded for the pages.
     */
    fun submitDemo() {
        viewLifecycleOwner.lifecycleScope.safeLaunch {
            var result: VlmResult? = null
            withContext(Dispatchers.IO) {
                val vlmDemoConfig = getVlmDemoConfig()
                val uri = vlmDemoConfig?.caseUrlList?.firstOrNull()?.uri
                val url = vlmDemoConfig?.caseUrlList?.firstOrNull()?.url
                // A result is built only when the first case picture has both a non-empty uri and
                // a non-empty url, so no config, no case or a blank field all leave it null.
                if (!uri.isNullOrEmpty() && !url.isNullOrEmpty()) {
                    result = VlmResult(
                        false,
                        CasePic(uri = uri, url = url),
                        vlmDemoConfig!!.userInput
                    )
                }
            }
            withContext(Dispatchers.Main) {
                val activity = context?.findActivity()
                // A missing result or an activity that is no longer alive ends in the same toast,
                // and nothing is sent.
                if (result == null || !activity.isContextAlive()) {
                    ToastManager.show("网络异常，请稍后再试")
                    return@withContext
                }
                ALog.d(
                    "VLM",
                    "submitDemo：\n${JsonConverter.toJson(result)}"
                )
                // The result goes out as a JSON string, and if no callback is set the call is
                // skipped.
                PhotoSearchSchemeModel.photoSearchResultCallback?.invoke(
                    PhotoSearchResultWrapper(
                        vlmResultJson = result?.let { JsonConverter.toJson(it) }
                    )
                )
                // The callback is cleared after its one use, so it can't receive a second result.
                PhotoSearchSchemeModel.photoSearchResultCallback = null
                // Finishing the host activity also closes this dialog, which ends the flow.
                activity?.finish()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
