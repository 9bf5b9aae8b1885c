/*
 * Shows an oral-arithmetic practice report. It reads the scheme model from the intent extras, asks
 * the view model to load the report for that exercise, and renders each state from the state flow
 * as a loading view, a retry view or the result. On success it fills the summary texts and a
 * two-column question grid, then calls playComplete when an audio player exists. The submit button
 * builds a practice scheme from the loaded exercise, opens it and finishes this page. Both buttons
 * send click events built from the view model's report params.
 */
package com.bytedance.edu.tutor.study.oral

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.common.roma.util.RomaRouter
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.StatisticsUtil
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.roma.OralPracticeSchemeModel
import com.bytedance.edu.tutor.roma.OralReportSchemeModel
import com.bytedance.edu.tutor.study.databinding.ActivityOralReportBinding
import com.bytedance.edu.tutor.study.oral.itembinder.OralReportQuestionAdapter
import com.bytedance.edu.tutor.study.oral.model2.ReportQuestionItem
import com.bytedance.edu.tutor.study.oral.vm.OralPracticeReportViewModel
import com.bytedance.edu.tutor.study.util.OralPracticeAudioPlayer
import com.bytedance.edu.tutor.study.util.RoundCornerHelper
import com.bytedance.edu.tutor.study.util.TimeFormatter
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.avatar.AvatarSize
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.style.UiUtils
import hippo.oral_cal.api.kotlin.OralCalExercise
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

class OralReportActivity : BaseActivity() {
    /**
     * Read once from the "param_schema_model" extra. It is null when the extra is missing or has
     * another type, and callers then fall back to exercise id 0 and no audio.
     */
    private val schemeModel by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? OralReportSchemeModel
    }

    /**
     * Inflated without synchronization on first access. The first access is setContentView in
     * onCreate, so bindViews and the observers reuse the same view tree.
     */
    val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityOralReportBinding.inflate(getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    }

    val viewModel: OralPracticeReportViewModel by viewModels()
    /**
     * Stays null unless the scheme asked for playAudio. onDestroy releases it.
     */
    var audioPlayer: OralPracticeAudioPlayer? = null

    private val accountService by lazy(mode = LazyThreadSafetyMode.NONE) { getService(AccountService::class) }

    private val questionAdapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        OralReportQuestionAdapter()
    }

    override fun getPageName() = "oral_practice_answer_finish"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        bindViews(binding)

        observeViewModel()

        val exerciseId = schemeModel?.exerciseId
        // initAudioPlayer must run before initReport, because the view model is told whether a
        // player exists through audioPlayer != null. A missing exercise id is passed as 0L.
        initAudioPlayer()
        bindUserInfo()
        viewModel.initReport(exerciseId ?: 0L, audioPlayer != null)
        viewModel.loadReport()
    }

    override fun createPageInfo(): TrackParams {
        val pageInfo = super.createPageInfo()
        val extraParams = schemeModel?.schemaExtraParams

        // Numeric pass-through params are parsed with toIntOrNull, so "3" becomes 3 while a
        // missing or non-numeric value becomes null. The knowledge point id and name stay strings.
        // Without a scheme model, each_prc_id is 0L.
        pageInfo.addParams(mapOf(
            "enter_from" to getEnterFrom(),
            "each_prc_id" to schemeModel.let { if (it != null) it.exerciseId else 0L },
            // 二级入口透传参数
            "grade" to extraParams?.get("grade")?.toIntOrNull(),
            "version" to extraParams?.get("version")?.toIntOrNull(),
            "schedule" to extraParams?.get("schedule")?.toIntOrNull(),
            "knowledge_point_id" to extraParams?.get("knowledge_point_id"),
            "knowledge_point_name" to extraParams?.get("knowledge_point_name"),
            "knowledge_question_num" to extraParams?.get("knowledge_question_num")?.toIntOrNull(),
            "practce_num_correct" to extraParams?.get("practce_num_correct")?.toIntOrNull(),
            "practce_num_wrong" to extraParams?.get("practce_num_wrong")?.toIntOrNull(),
            "entry_source" to "study_homepage",
        ))

        return pageInfo
    }

    /**
     * Works on a mutable copy of the report params, adds button_type, and writes every entry into
     * the JSON payload through StatisticsUtil.putParam before tracking click_button.
     */
    private fun sendButtonClickTrack(buttonType: String) {
        val event = viewModel.getReportParams().toMutableMap()
        event["button_type"] = buttonType

        val params = JSONObject()
        for ((key, value) in event) {
            StatisticsUtil.putParam(params, key, value)
        }
        TutorEventTracker.trackEvent("click_button", params, null, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer?.release()
    }

    private fun initAudioPlayer() {
        if (schemeModel?.playAudio == true) {
            audioPlayer = OralPracticeAudioPlayer()
        }
    }

    private fun bindViews(binding: ActivityOralReportBinding) {
        binding.avatarImage.setOnClickListener {
            // Tapping the avatar goes back first and then tracks the tap with the submit button
            // type.
            onBackPressed()
            sendButtonClickTrack("oral_practice_finsih_submit")
        }

        binding.submitButton.setCustomHeight(UiUtils.dpToPx(56))
        binding.submitButton.setOnClickListener {
            // 再练一次
            val exercise = viewModel.getExercise()
            // When no exercise has loaded yet, nothing new is opened, but the tap is still tracked
            // and the page still finishes.
            if (exercise != null) {
                val extras = mutableMapOf<String, String>()
                // Copies the scheme's extra params so the new practice page receives the same
                // pass-through values that createPageInfo reports.
                schemeModel?.schemaExtraParams?.let {
                    for (entry in it) {
                        if (!extras.containsKey(entry.key)) {
                            extras[entry.key] = entry.value
                        }
                    }
                }
                val model = OralPracticeSchemeModel(
                    exercise.pointId,
                    exercise.questionCount,
                    exercise.pointName,
                    extras,
                )
                RomaRouter.open(model, this)
            }
            sendButtonClickTrack("oral_practice_finsih_again")
            finish()
        }

        binding.avatarWidget.setAvatarSize(AvatarSize.Custom)
        val layoutContent = binding.layoutContent
        RoundCornerHelper.applyRoundedOutline(layoutContent, UiUtils.dpToPxFloat(20))

        val layoutResult = binding.layoutResult
        RoundCornerHelper.applyRoundedOutline(layoutResult, UiUtils.dpToPxFloat(16))

        binding.recyclerView.adapter = questionAdapter
        // Two columns, so adapter positions 0 and 1 form the first row.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only rows after the first get a top gap. For example, position 2 gets 24dp and
                // position 1 gets 0. Every cell gets 16dp on its left and right.
                val verticalGap = if (parent.getChildAdapterPosition(view) > 1)
                    UiUtils.dpToPx(24) else 0
                outRect.set(UiUtils.dpToPx(16), verticalGap, UiUtils.dpToPx(16), 0)
            }
        })
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // collectLatest cancels the handling of an older state when a newer one arrives.
            // Loading and Empty are matched by equality, while Success is matched by type because
            // it carries the data and question list.
            viewModel.reportStateFlow.collectLatest {
                if (it == OralPracticeReportViewModel.ReportState.Loading) {
                    // show loading
                    binding.emptyView.show()
                    binding.viewLoadingBg.show()
                    binding.emptyView.updateStatus(LoadResult.START_LOAD)
                } else if (it is OralPracticeReportViewModel.ReportState.Success) {
                    // show report
                    binding.emptyView.hide()
                    binding.viewLoadingBg.hide()
                    binding.emptyView.updateStatus(LoadResult.FINISH_LOAD)
                    showReport(it.data, it.questionList)

                    // Called only after the report is rendered, and only when the scheme requested
                    // audio.
                    audioPlayer?.playComplete()
                } else if (it == OralPracticeReportViewModel.ReportState.Empty) {
                    // show retry button
                    binding.emptyView.show()
                    binding.viewLoadingBg.show()
                    // The error view's retry callback simply calls loadReport again, and the flow
                    // then drives the next state.
                    binding.emptyView.updateStatus(LoadResult.NET_ERROR) {
                        viewModel.loadReport()
                    }
                }
            }
        }
    }

    private fun bindUserInfo() {
        // 头像
        accountService?.getAvatar()?.let { binding.avatarWidget.loadImage(it) }
        // 昵称
        binding.sixthText.text = accountService?.getUserName()
    }

    fun showReport(exercise: OralCalExercise, list: List<ReportQuestionItem>) {
        val binding = this.binding
        // Accuracy is treated as a fraction. At 1 or above the all-correct message is shown,
        // otherwise the question count. For example, 0.857 is shown as 86 in firstText.
        binding.fifthText.text = if (exercise.accuracy >= 1) {
            "全对，太厉害了！"
        } else {
            "完成${exercise.questionCount}道口算练习"
        }
        // 正确率
        binding.firstText.text = (exercise.accuracy * 100).roundToInt().toString()
        // 以正确率60%为判断是否良好表现的标准
        val color = if (exercise.accuracy >= 0.6) Color.parseColor("#17AD6C") else Color.parseColor("#FA684B")
        binding.firstText.setTextColor(color)
        binding.seventhText.setTextColor(color)
        // 口算题数
        binding.eighthText.text = "${exercise.questionCount}"
        // 练习用时
        binding.ninthText.text = TimeFormatter.formatDuration(exercise.spent * 1000L)
        // 平均用时
        binding.thirdText.text = "${formatScore(exercise.averageSpent)}s"
        // 练习日期
        binding.fourthText.text = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            .format(exercise.createdAt)

        questionAdapter.setItems(list)
        // The whole grid is redrawn after the list is replaced.
        questionAdapter.notifyDataSetChanged()
    }

    private fun formatScore(score: Double): String {
        // Rounds to one decimal and then strips trailing zeros. For example, 3.46 becomes 35 /
        // 10.0 = 3.5, shown as "3.5", and 2.0 becomes "2.0", then "2". If BigDecimal cannot parse
        // the formatted text, the error is logged and the unstripped text is returned.
        var text = "%.01f".format((score * 10).roundToInt() / 10.0)
        try {
            text = BigDecimal(text).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            Logger2.error("OralReportActivity", "doubleToString error: $score", e);
        }
        return text
    }
}
