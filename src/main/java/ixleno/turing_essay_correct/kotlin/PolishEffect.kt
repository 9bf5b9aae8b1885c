package ixleno.turing_essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// The effect a polish asks for (EssayPolishOption.effect, PolishedEssayDetail.effect); no caller names a value beyond the unknown one.
@RpcKeep
enum class PolishEffect(val value: Int) {
  @SerializedName(value = "0") Unknown(0);
}
