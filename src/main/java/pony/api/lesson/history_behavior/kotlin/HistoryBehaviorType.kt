package pony.api.lesson.history_behavior.kotlin

import com.bytedance.rpc.annotation.RpcKeep

/**
 * The kind of a lesson's history behaviour; the server sends it by number.
 */
@RpcKeep
enum class HistoryBehaviorType(val `value`: Int)
