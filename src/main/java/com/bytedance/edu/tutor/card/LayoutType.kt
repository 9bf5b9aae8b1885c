/*
 * Layout kinds LayoutPreloader switches on; UNKNOWN triggers no preloading.
 */
package com.bytedance.edu.tutor.card

enum class LayoutType {
    UNKNOWN,
    QA_COMBINE,
    QA_COMBINE_NEW,
    QA_CHAT,
    SIMILAR
}
