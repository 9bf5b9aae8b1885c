/*
 * Names grades one to twelve plus Unknown, each with a code equal to its grade number, which Gson
 * serializes as a string such as "7".
 */
package hippo.api.common.oral_cal_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class OralCalGrade(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	GradeOne(1), // 一年级
	@SerializedName("2")
	GradeTwo(2), // 二年级
	@SerializedName("3")
	GradeThree(3), // 三年级
	@SerializedName("4")
	GradeFour(4), // 四年级
	@SerializedName("5")
	GradeFive(5), // 五年级
	@SerializedName("6")
	GradeSix(6), // 六年级
	@SerializedName("7")
	GradeSeven(7), // 七年级
	@SerializedName("8")
	GradeEight(8), // 八年级
	@SerializedName("9")
	GradeNine(9), // 九年级
	@SerializedName("10")
	GradeTen(10), // 十年级
	@SerializedName("11")
	GradeEleven(11), // 十一年级
	@SerializedName("12")
	GradeTwelve(12), // 十二年级
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): OralCalGrade? {
			return when (value) {
				0 -> Unknown
				1 -> GradeOne
				2 -> GradeTwo
				3 -> GradeThree
				4 -> GradeFour
				5 -> GradeFive
				6 -> GradeSix
				7 -> GradeSeven
				8 -> GradeEight
				9 -> GradeNine
				10 -> GradeTen
				11 -> GradeEleven
				12 -> GradeTwelve
				else -> {
					null
				}
			}
		}
	}
}
