/*
 * Says whether data whose conditions fail is dropped or kept.
 */
package com.bytedance.edu.tutor.framework.base.report.infra

enum class CheckStrategy {
    DISCARD, // 条件未满足直接丢弃数据
    CONTINUE, // 条件未满足继续等待
}
