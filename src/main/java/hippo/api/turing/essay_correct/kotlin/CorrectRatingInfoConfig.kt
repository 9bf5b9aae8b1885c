package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import ixleno.turing_essay_correct.kotlin.CorrectUnitType

import java.io.Serializable

/*
按批改单元类型配置的打分选项
*/
data class CorrectRatingInfoConfig (
	@SerializedName("option_choice_config") var optionChoiceConfig : Map<CorrectUnitType, List<String>>
) : Serializable
