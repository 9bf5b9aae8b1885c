package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// 作答结果页样式控制
data class ResultPageConfig(
        @SerializedName("ai_result_statement")
        var aiResultStatement: String,
        @SerializedName("analysis_button_message")
        var analysisButtonMessage: String,
        @SerializedName("navigation_button_message")
        var navigationButtonMessage: String,
        @SerializedName("ai_result_statement_student_mode")
        var aiResultStatementStudentMode: String,
        @SerializedName("ai_solution_result_message")
        var aiSolutionResultMessage: String,
        @SerializedName("ai_force_llm_message")
        var aiForceLlmMessage: String,
        @SerializedName("deep_think_icon")
        var deepThinkIcon: String,
        @SerializedName("deep_think_title")
        var deepThinkTitle: String
) : Serializable
