/*
 * Shows the result summary at the end of a practice exercise. onPageCreated inflates the binding,
 * creates the ViewModel, wires the views, reads the exercise id from the launch schema, observes
 * state and items, and registers a back callback, in that order. The ViewModel's status switches
 * the loading, error and content views. A NORMAL status renders the summary, picks a result icon
 * and reports item_show. Every analytics event goes through trackEvent, which adds shared page
 * fields, and tapping a question opens its exercise page and closes this one.
 */
package com.bytedance.edu.tutor.solution.exercise.summary

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.roma.ExerciseActivitySchemaModel
import com.bytedance.edu.tutor.roma.ExerciseSummaryActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.databinding.ActivityExerciseSummaryBinding
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMainState
import com.bytedance.edu.tutor.solution.exercise.summary.adapter.ExerciseSummaryAdapter
import com.bytedance.edu.tutor.solution.exercise.summary.model.ExerciseSummaryUiState
import com.bytedance.edu.tutor.solution.exercise.summary.model.ViewModelStatus
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show
import org.json.JSONObject

/**
 * @brief 练习总结页面 Activity
 *
 * 页面使用 MVVM 架构，通过 [ExerciseSummaryViewModel] 管理页面状态和数据
 */
class ExerciseSummaryActivity : BaseActivity() {

    /**
     * Assigned in onPageCreated. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityExerciseSummaryBinding
    lateinit var viewModel: ExerciseSummaryViewModel
    /**
     * Must be assigned in setupViews before observeViewModel registers the items observer that
     * calls updateItems on it.
     */
    lateinit var adapter: ExerciseSummaryAdapter

    private val schemaModel: ExerciseSummaryActivitySchemaModel? by lazy {
        // Null when there are no extras, the key is absent, or the parcelable has a different
        // type, because the cast is a safe cast.
        intent?.extras?.getParcelable("param_schema_model") as? ExerciseSummaryActivitySchemaModel
    }

    override fun getLayoutId(): Int? = R.layout.activity_exercise_summary

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        binding = ActivityExerciseSummaryBinding.inflate(layoutInflater)
        // Uses the inflated binding's root as the content, so the binding fields refer to the
        // views actually on screen.
        setContentView(binding.rootLayout)

        // The ViewModel is scoped to this activity and survives configuration changes.
        viewModel = ViewModelProvider(this)[ExerciseSummaryViewModel::class.java]
        setupViews()
        // finish() inside loadExercise does not stop this method, so the observers and back
        // handler are still registered afterwards.
        loadExercise()
        observeViewModel()
        setupBackHandler()
    }

    /**
     * 设置页面基础 UI：
     * - 装配 ExerciseSummaryAdapter 并定义 item 点击（上报 click_question_review、路由到练习页、finish 本页）；
     * - 配置 5 列网格 RecyclerView；
     * - 错误视图重试按钮调用 viewModel.loadData()；
     * - 退出按钮 click_button(exit) → onBackPressedDispatcher.onBackPressed()；
     * - 退出练习按钮 click_button(exit_practice) → onBackPressedDispatcher.onBackPressed()。
     */
    private fun setupViews() {
        // Receives the clicked item. It reports the click, opens the exercise page at that
        // question with status 2, then finishes this page so it is not left on the back stack.
        adapter = ExerciseSummaryAdapter { item ->
            // 上报 click_question_review：携带 similar_question_record_id / similar_search_id 标识被点击的题目
            trackEvent("click_button", JSONObject().apply {
                put("button_type", "click_question_review")
                put("similar_question_record_id", item.similarQuestionRecordId)
                put("similar_search_id", item.similarSearchId)
            })
            // 用 ExerciseActivitySchemaModel + RomaRouter 把用户带到该题目的练习页
            // 参数：exerciseId（来自 viewModel.state.exerciseInfo）、exerciseStyle=2（固定写法）、
            //      questionId（该 item 的 questionId）、pageName("online_practice_final_result")
            // 路由后调用 finish() 关闭本结束页
            SchemeRouter.openRoma(
                ExerciseActivitySchemaModel(
                    exerciseId = viewModel.state.value?.exerciseInfo?.exerciseId ?: 0L,
                    status = 2,
                    exerciseItemId = item.questionId ?: 0L,
                    enterFrom = "online_practice_final_result"
                )
            )
            finish()
        }
        binding.exerciseList.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        binding.exerciseList.adapter = adapter

        // 错误重试按钮：调用 viewModel.loadData() 重新拉取题目列表
        binding.errorView.setOnRetryClickListener {
            viewModel.loadData()
        }
        // Going through the dispatcher reaches the callback from setupBackHandler, which finishes
        // the activity.
        binding.errorView.setOnExitClickListener { onBackPressedDispatcher.onBackPressed() }

        // 初始化错误视图为错误态
        binding.errorView.updateState(ExerciseMainState.ERROR)

        binding.iconImage.setOnClickListener {
            // 上报 click_button(exit) → 回退上一页
            trackEvent("click_button", JSONObject().apply {
                put("button_type", "exit")
            })
            onBackPressedDispatcher.onBackPressed()
        }
        binding.overlayLayout.setOnClickListener {
            // 上报 click_button(exit_practice) → 回退上一页
            trackEvent("click_button", JSONObject().apply {
                put("button_type", "exit_practice")
            })
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * 从 Intent schema 取出 exerciseId（缺失或为 0 则 finish），写入 viewModel。
     */
    private fun loadExercise() {
        val exerciseId = schemaModel?.exerciseId
        // An id of 0 is treated the same as a missing schema, and the page closes without loading
        // anything.
        if (exerciseId == null || exerciseId == 0L) {
            finish()
        } else {
            viewModel.setExerciseId(exerciseId)
        }
    }

    /**
     * 观察 ViewModel 状态和数据变化。
     */
    private fun observeViewModel() {
        // Each status sets the visibility of all four containers explicitly, so switching between
        // statuses in any order leaves no stale view visible.
        viewModel.state.observe(this) { state ->
            when (state.status) {
                ViewModelStatus.NORMAL -> {
                    binding.errorView.gone()
                    binding.loadingView.gone()
                    binding.headerBg.show()
                    binding.realContent.show()
                    showExerciseSummary(state)
                }

                ViewModelStatus.ERROR -> {
                    binding.loadingView.gone()
                    binding.errorView.show()
                    binding.headerBg.gone()
                    binding.realContent.gone()
                }

                ViewModelStatus.LOADING -> {
                    binding.loadingView.show()
                    binding.errorView.gone()
                    binding.headerBg.show()
                    binding.realContent.gone()
                }
            }
        }

        viewModel.items.observe(this) { items ->
            adapter.updateItems(items)
        }
    }

    /**
     * 展示练习总结信息，包括：
     * - 鼓励文案
     * - 正确率
     * - 已答题数
     * - 根据正确率设置对应的图标
     *
     * @param state 当前的UI状态
     */
    fun showExerciseSummary(state: ExerciseSummaryUiState) {
        // Without exerciseInfo nothing is rendered and no item_show event is sent.
        val exerciseInfo = state.exerciseInfo ?: return
        // 上报 item_show：在结果被实际渲染后上报，附带 accuracy / correct_num / wrong_num /
        // finish_text / question_num / unanswered_num 维度
        trackEvent("item_show", JSONObject().apply {
            put("accuracy", exerciseInfo.correctRate)
            put("correct_num", exerciseInfo.correctNum)
            // For example, 8 answered with 6 correct gives 2. Unanswered questions are not counted
            // as wrong.
            put("wrong_num", exerciseInfo.answeredNum - exerciseInfo.correctNum)
            exerciseInfo.encourageTitle?.let { title ->
                put("finish_text", title)
                // These view updates run inside the JSONObject apply block, so put here is the
                // JSONObject's put.
                binding.countText.text = title
            }
            val answeredNum = exerciseInfo.answeredNum
            binding.answeredCount.text = answeredNum.toString()
            val correctRate = exerciseInfo.correctRate
            if (correctRate != null) {
                // correctRate is a fraction, so 0.756 becomes "76%". Formatting uses the default
                // locale.
                binding.correctRate.text = "%.0f%%".format(correctRate * 100)
            }

            // The question count comes from the current items value. If the items have not arrived
            // yet this is 0, and the summary takes the unanswered branch below.
            val questionNum = viewModel.items.value?.size ?: 0
            put("question_num", questionNum)
            put("unanswered_num", questionNum - answeredNum)

            // 根据回答情况设置不同的图标
            if (questionNum <= 0 ||
                answeredNum <= 0 ||  // 没有回答任何问题
                (answeredNum / questionNum.toFloat()) < 0.5f ||  // 回答比例低于50%
                !((correctRate ?: 0.0) > 0.1)  // 正确率不高于10%
            ) {
                // This branch hides the counts, rate, labels and divider as well as setting the
                // icon.
                binding.rightIcon.setImageResource(R.drawable.icon_exer_sum_unanswered)
                binding.answeredCount.gone()
                binding.answeredCountLabel.gone()
                binding.correctRate.gone()
                binding.correctRateLabel.gone()
                binding.divider.gone()
            } else {
                // Reached only when at least half the questions are answered and the rate is above
                // 0.1.
                setResultIcon(exerciseInfo.correctRate)
            }
        })
    }

    /**
     * 根据答题正确率设置不同的结果图标
     *
     * @param correctRate 答题正确率，范围0-1
     */
    private fun setResultIcon(correctRate: Double?) {
        // Thresholds are checked from highest down, so the first match wins: 0.75 gives good and
        // 0.3 gives bad. From showExerciseSummary the rate is always above 0.1 here.
        val rate = correctRate ?: 0.0
        when {
            rate >= 0.9 -> {
                binding.rightIcon.setImageResource(R.drawable.icon_exer_sum_great)
            }
            rate >= 0.7 -> {
                binding.rightIcon.setImageResource(R.drawable.icon_exer_sum_good)
            }
            rate >= 0.5 -> {
                binding.rightIcon.setImageResource(R.drawable.icon_exer_sum_meduim)
            }
            else -> {
                binding.rightIcon.setImageResource(R.drawable.icon_exer_sum_bad)
            }
        }
    }

    /**
     * 设置返回键回调，用户返回时直接关闭页面
     */
    private fun setupBackHandler() {
        // Enabled from the start and bound to this activity's lifecycle. Every back press,
        // including the ones the buttons trigger, only calls finish().
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * Asks the base page to adjust realContent's margins for tablet layouts.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return listOf(
            PadViewConfig(
                viewId = binding.realContent.id,
                adjustType = PadAdjustType.MARGIN
            )
        )
    }

    /**
     * Adds exercise_type, using an empty string when the schema or its type is missing.
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().addParams(
            mapOf("exercise_type" to (schemaModel?.exerciseType ?: ""))
        )
    }

    override fun reportEnterPage(isEnter: Boolean, vararg params: Pair<String, Any?>) {
        // Caller params come first, and enter_from and exercise_id are always appended after them.
        super.reportEnterPage(
            isEnter,
            *params,
            "enter_from" to getEnterFrom2(),
            "exercise_id" to schemaModel?.exerciseId,
        )
    }

    fun trackEvent(eventName: String, params: JSONObject) {
        // Shared fields are written first and the caller's keys are copied after, so a caller key
        // with the same name replaces the shared value. With org.json, putting a null exercise_id
        // removes that key instead of storing null.
        TutorEventTracker.trackEvent(eventName, JSONObject().apply {
            put("enter_from", getEnterFrom2())
            put("exercise_id", schemaModel?.exerciseId)
            put("page_name", getPageName())
            put("exercise_type", schemaModel?.exerciseType ?: "")
            for (key in params.keys()) {
                put(key, params.opt(key))
            }
        }, context = this)
    }

    /**
     * A null or blank enter-from value is replaced with "online_practice_page".
     */
    private fun getEnterFrom2() = getEnterFrom().takeIf { !it.isNullOrBlank() } ?: "online_practice_page"

    /**
     * The same name is passed as enterFrom when a question opens the exercise page.
     */
    override fun getPageName(): String = "online_practice_final_result"

    companion object {
        /**
         * Number of columns in the question grid.
         */
        private const val SPAN_COUNT = 5
    }
}
