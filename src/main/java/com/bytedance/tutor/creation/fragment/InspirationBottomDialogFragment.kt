/*
 * Shows a bottom sheet with a full-width title row above a two-column grid of inspiration prompts.
 * It reports the user's picks through tryCallback and through tracking events. Callers fill
 * dataList with updateData before the view is built, and onViewCreated binds the grid to that same
 * list and refreshes it. The show listener turns off fit-to-contents and sets a top offset, and
 * onStart sets the peek height from the real screen height. show(), a tapped token and dismiss()
 * each send one event, and the page fields of each event depend on whether the current activity is
 * an AvatarGenerateImgActivity.
 */
package com.bytedance.tutor.creation.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils as ResourceStringUtils
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity
import com.bytedance.tutor.creation.activity.TextGenerateImgActivity
import com.bytedance.tutor.creation.binder.TitleHeaderBinder
import com.bytedance.tutor.creation.widget.InspirationTokenBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import hippo.api.turing.aigc.kotlin.InspirationTokenSubConfig
import org.json.JSONObject

class InspirationBottomDialogFragment : BottomSheetDialogFragment() {
    /**
     * The adapter gets this list by reference in initRecyclerView. Index 0 holds the header String
     * and every later item is an InspirationTokenSubConfig, which the span lookup relies on.
     */
    val dataList = ArrayList<Any>()

    /**
     * Receives the token string from a tapped item. If it is null, the tap is only tracked.
     */
    var tryCallback: ((text: String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_inspiration_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // Shows whatever updateData put into dataList before the view existed, because updateData
        // never notifies the adapter itself.
        view.findViewById<RecyclerView>(R.id.inspiration_recyclerview)?.adapter?.notifyDataSetChanged()

        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.t_su_layer_bottom_sheet_dialog_fragment_bg)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Waits until the dialog is shown, when the design_bottom_sheet container can be looked
        // up.
        dialog.setOnShowListener { di ->
            configureBottomSheet(di)
        }
        return dialog
    }

    private fun configureBottomSheet(di: DialogInterface) {
        // The cast holds because BottomSheetDialogFragment.onCreateDialog builds a
        // BottomSheetDialog.
        val sheetDialog = di as BottomSheetDialog
        val sheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        sheet?.let {
            BottomSheetBehavior.from(it).apply {
                // BottomSheetBehavior uses expandedOffset only when fit-to-contents is off, so
                // this must stay false for the 70 dp gap to apply.
                isFitToContents = false
                expandedOffset = UiUtil.dpToPx(requireContext(), 70F)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        sheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            // getRealMetrics counts the system bars. Example: a 2400 px display at density 3 gives
            // 136 dp = 408 px, so peek is 1992 px.
            val peek = displayMetrics.heightPixels - UiUtil.dpToPx(requireContext(), 136F)
            // Falls back to 700 px when the display is no taller than 136 dp.
            behavior.peekHeight = if(peek > 0) peek else 700
        }
    }

    private fun initRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.inspiration_recyclerview)
        rv.setupRecyclerView {
            val layoutManager = GridLayoutManager(context, 2)
            // The header row spans both columns.
            layoutManager.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    return if(position == 0) 2 else 1
                }
            }
            setLayoutManager(layoutManager)
            setDataSet(dataList)
            setAdapter {
                MultiTypeAdapter().apply {
                    // Any String in dataList renders as a header, not only the one that updateData
                    // adds.
                    register(String::class.java, TitleHeaderBinder())
                    register(
                        InspirationTokenSubConfig::class.java,
                        InspirationTokenBinder{
                            token ->
                            tryCallback?.invoke(token)
                            trackButtonClick("try", token)
                        })
                }
            }
        }
    }

    /**
     * Sends click_button for the prompt hint popup. The page names, enter method and session id
     * come from AvatarGenerateImgActivity when it is current, and from TextGenerateImgActivity
     * otherwise.
     */
    fun trackButtonClick(buttonType: String, promptHintText: String? = null) {
        val topActivity = AppContextHolder.currentActivity()
        val isAvatar = topActivity is AvatarGenerateImgActivity
        val pageName = if (isAvatar) "create_profile_photo" else "text_to_picture"
        val subPageName = if (isAvatar) "create_profile_photo_process" else "text_to_picture_process"
        // The values are typed Any? in a mutable map so the hint text can be added afterwards.
        val params = hashMapOf<String, Any?>(
            "page_name" to pageName,
            "sub_page_name" to subPageName,
            "item_type" to "prompt_hint_popup",
            "button_type" to buttonType,
            "enter_method" to if (isAvatar) AvatarGenerateImgActivity.getDetailEnterFrom() else TextGenerateImgActivity.detailEnterFrom,
            "create_session_id" to if (isAvatar) AvatarGenerateImgActivity.getCreateSessionId() else TextGenerateImgActivity.createSessionId
        )
        // Adds the key only for non-empty text, so the close event, which passes none, leaves it
        // out.
        if(ResourceStringUtils.isNotEmpty(promptHintText)){
            params["prompt_hint_text"] = promptHintText
        }
        TutorTracker.trackEvent("click_button", JSONObject(params), context = topActivity)
    }

    /**
     * A null argument leaves dataList untouched, and an empty list leaves only the header. Each
     * call re-adds the header so it stays at index 0.
     */
    fun updateData(data: List<InspirationTokenSubConfig>?) {
        data?.let {
            dataList.clear()
            dataList.add("title header")
            dataList.addAll(data.toList())
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The fragment transaction is committed first, and item_show then uses whichever activity
        // is current.
        super.show(manager, tag)
        val topActivity = AppContextHolder.currentActivity()
        val isAvatar = topActivity is AvatarGenerateImgActivity
        val pageName = if (isAvatar) "create_profile_photo" else "text_to_picture"
        val subPageName = if (isAvatar) "create_profile_photo_process" else "text_to_picture_process"
        val params = mapOf(
            "page_name" to pageName,
            "sub_page_name" to subPageName,
            "item_type" to "prompt_hint_popup",
            "enter_method" to if (isAvatar) AvatarGenerateImgActivity.getDetailEnterFrom() else TextGenerateImgActivity.detailEnterFrom,
            "create_session_id" to if (isAvatar) AvatarGenerateImgActivity.getCreateSessionId() else TextGenerateImgActivity.createSessionId
        )
        TutorTracker.trackEvent("item_show", JSONObject(params), context = topActivity)
    }

    override fun dismiss() {
        super.dismiss()
        // Tracks a close each time dismiss() is called on this fragment.
        trackButtonClick("close")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
