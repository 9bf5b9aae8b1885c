/*
 * Selects which label and icon a task card view shows.
 */
package com.bytedance.edu.tutor.login.widget

enum class CardType {
    COIN_MALL,
    TASK_CENTER,
}
