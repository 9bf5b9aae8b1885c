/*
 * Renders a two-choice helpful/unhelpful feedback card and turns taps into calls on a
 * FeedbackListener. The two layouts act as a mutually exclusive toggle: selecting one clears the
 * other, and tapping a selected one clears it and reports the withdrawn label through
 * onLabelChanged. Choosing unhelpful can also open a FeedbackDialog, and the labels picked there
 * come back through SuggestionCallback to the same listener. The click handlers read type,
 * callback and tracking params when they run, so bind should set these before any tap. bind also
 * restores the selection saved in FeedbackConfig.store for the resource.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.gson.GsonUtils
import com.bytedance.edu.tutor.track.TrackUtils
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.ies.bullet.utils.JsonUtils
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.edu.tutor.guix.toast.ToastUtils
import com.edu.tutor.guix.util.AnalyticsUtils
import com.edu.tutor.guix.util.ThemeColors
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class SatisfactionFeedBackView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defThemeAttr: Int = 0
) : FrameLayout(context, attributeSet, defThemeAttr) {
    /**
     * Read at each tap rather than captured, so replacing it, directly or through bind, redirects
     * all later events, including those from a dialog that is already open.
     */
    @JvmField
    var callback: FeedbackListener? = null
    /**
     * Chooses which label set FeedbackConfig.store returns when unhelpful is tapped; stays Unknown
     * until bind sets it.
     */
    var type: FeedbackType = FeedbackType.Unknown
    var resourceId: Long? = null
    /**
     * Holds child views by id so the repeated lookups in the click handlers skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Copied into the dialog's content JSON as tracking parameters; bind adds to this map but
     * never clears it.
     */
    var qaTrackParams: MutableMap<String, Any> = mutableMapOf()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.feedback_card_layout, this)
        findViewCached<LinearLayout>(R.id.help_layout)?.run {
            ViewUtils.setClickListener(this) {
                AnalyticsUtils.tracker.trackClick()
                // Tapping an already selected help layout undoes the choice: the selection and
                // text colour are reset, and the listener is told which label was withdrawn.
                if (findViewCached<LinearLayout>(R.id.help_layout)!!.isSelected) {
                    findViewCached<LinearLayout>(R.id.help_layout)!!.isSelected = false
                    findViewCached<TextView>(R.id.satisfaction_feedback_help)?.setTextColor(
                        ThemeColors.normalColor()
                    )
                    callback?.onLabelChanged(LabelKind.Helpful.value)
                    callback?.onAction("cancel_help")
                } else {
                    // Clears the opposite choice so at most one of the two layouts is selected.
                    if (findViewCached<LinearLayout>(R.id.no_help_layout)!!.isSelected) {
                        findViewCached<LinearLayout>(R.id.no_help_layout)!!.isSelected = false
                        findViewCached<TextView>(R.id.satisfaction_feedback_no_help)?.setTextColor(
                            ThemeColors.normalColor()
                        )
                    }
                    findViewCached<TextView>(R.id.satisfaction_feedback_help)?.setTextColor(
                        ThemeColors.selectedColor()
                    )
                    findViewCached<LinearLayout>(R.id.help_layout)!!.isSelected = true
                    // A helpful pick is reported straight away with only the Helpful label and no
                    // text.
                    callback?.onSuggestions(
                        listOf(LabelKind.Helpful.value),
                        null
                    )
                    ToastUtils.show("感谢反馈")
                    callback?.onAction("help")
                }
            }
        }
        findViewCached<LinearLayout>(R.id.no_help_layout)?.run {
            ViewUtils.setClickListener(this) {
                AnalyticsUtils.tracker.trackClick()
                if (findViewCached<LinearLayout>(R.id.no_help_layout)!!.isSelected) {
                    findViewCached<TextView>(R.id.satisfaction_feedback_no_help)?.setTextColor(
                        ThemeColors.normalColor()
                    )
                    findViewCached<LinearLayout>(R.id.no_help_layout)!!.isSelected = false
                    callback?.onLabelChanged(LabelKind.Unhelpful.value)
                    callback?.onAction("cancel_no_help")
                } else {
                    // Fetched before any state changes; a null or empty result means no dialog is
                    // shown.
                    val nextStateLabels =
                        FeedbackConfig.store.getLabels(type, LabelKind.Unhelpful.value)
                    ALog.d("FeedBackConfig", "get nextLabels ${GsonUtils.toJson(nextStateLabels)}")
                    if (findViewCached<LinearLayout>(R.id.help_layout)!!.isSelected) {
                        findViewCached<LinearLayout>(R.id.help_layout)!!.isSelected = false
                        findViewCached<TextView>(R.id.satisfaction_feedback_help)?.setTextColor(
                            ThemeColors.normalColor()
                        )
                    }
                    findViewCached<LinearLayout>(R.id.no_help_layout)!!.isSelected = true
                    findViewCached<TextView>(R.id.satisfaction_feedback_no_help)?.setTextColor(
                        ThemeColors.selectedColor()
                    )
                    // Reports the unhelpful pick at once with no labels and an empty text, before
                    // any dialog result arrives.
                    callback?.onSuggestions(mutableListOf(), "")
                    if(!nextStateLabels.isNullOrEmpty()) {
                        FeedbackDialog.DialogBuilder()
                            .setContext(this@SatisfactionFeedBackView.context)
                            .setTitle("问题反馈")
                            .setCancelable(true)
                            .setContent(JsonUtils.toJson(JSONObject().apply {
                                put("enter_mode", "ai_analysis")
                                put("item_type", "feedback_popup")
                                // Merges the view's tracking params into the same object, so they
                                // sit beside enter_mode and item_type.
                                TrackUtils.appendParams(this, qaTrackParams)
                            }))
                            .setLabels(nextStateLabels)
                            .build().apply {
                                // Routes the labels and text chosen in the dialog to this view's
                                // callback as a second onSuggestions call.
                                suggestionCallback = SuggestionCallback(this@SatisfactionFeedBackView)
                            }
                            .show()
                    }
                    // Runs right after show returns, whether or not a dialog was opened, so it
                    // does not wait for the user's choice in the dialog.
                    callback?.onAction("no_help")
                }
            }
        }
    }

    /**
     * Called when the view is attached to data; it must run before any tap so that type and
     * callback are in place.
     */
    fun bind(type: FeedbackType, resourceId: Long?, callback: FeedbackListener?, extraQaTrackParams: Map<String, Any>?) {
        this.type = type
        this.resourceId = resourceId
        this.callback = callback
        // With no resourceId, the previous selection and colours stay as they were. If no entity
        // is stored, both label comparisons are false and the card shows as unselected.
        resourceId?.let {
            val feedbackEntity = FeedbackConfig.store.getEntity(resourceId.toString())
            findViewCached<LinearLayout>(R.id.help_layout)?.isSelected =
                feedbackEntity?.feedback?.labelKind == LabelKind.Helpful
            findViewCached<LinearLayout>(R.id.no_help_layout)?.isSelected =
                feedbackEntity?.feedback?.labelKind == LabelKind.Unhelpful
            findViewCached<TextView>(R.id.satisfaction_feedback_help)?.setTextColor(
                if (feedbackEntity?.feedback?.labelKind == LabelKind.Helpful) ThemeColors.selectedColor()
                else ThemeColors.normalColor()
            )
            findViewCached<TextView>(R.id.satisfaction_feedback_no_help)?.setTextColor(
                if (feedbackEntity?.feedback?.labelKind == LabelKind.Unhelpful) ThemeColors.selectedColor()
                else ThemeColors.normalColor()
            )
        }
        // Existing keys are overwritten and other keys are kept, so params from an earlier bind
        // persist; a null map leaves them unchanged.
        extraQaTrackParams?.apply { qaTrackParams.putAll(this) }
    }

    /**
     * Returns the cached view when present, otherwise looks the id up under this FrameLayout.
     */
    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // Only views that were found are cached, so a missing id is searched again on every
            // call.
            view?.apply { viewCache[id] = this }
        }
        return view as? T
    }
}
