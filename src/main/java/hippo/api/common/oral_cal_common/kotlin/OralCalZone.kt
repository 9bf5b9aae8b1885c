/*
 * Lists textbook editions as integer codes 0 to 10, and Gson serializes each as its code in string
 * form.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class OralCalZone(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	RenJiao(1), // 人教版
	@SerializedName("2")
	Beishi(2), // 北师大版
	@SerializedName("3")
	JiangSu(3), // 江苏版
	@SerializedName("4")
	XiShi(4), // 西师版
	@SerializedName("5")
	HuJiao(5), // 沪教版
	@SerializedName("6")
	JiJiao(6), // 冀教版
	@SerializedName("7")
	BeiJing(7), // 北京版
	@SerializedName("8")
	QingDaoLiuSan(8), // 青岛六三版
	@SerializedName("9")
	QingDaoWuSi(9), // 青岛五四版
	@SerializedName("10")
	NewRenJiao(10), // 新人教版
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): OralCalZone? {
			return when (value) {
				0 -> Unknown
				1 -> RenJiao
				2 -> Beishi
				3 -> JiangSu
				4 -> XiShi
				5 -> HuJiao
				6 -> JiJiao
				7 -> BeiJing
				8 -> QingDaoLiuSan
				9 -> QingDaoWuSi
				10 -> NewRenJiao
				else -> {
					null
				}
			}
		}
	}
}
