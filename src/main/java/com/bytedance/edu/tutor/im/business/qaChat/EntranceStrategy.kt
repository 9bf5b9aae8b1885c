/*
 * Lists the entrance strategies, each paired with a fixed string value.
 */
package com.bytedance.edu.tutor.im.business.qaChat

enum class EntranceStrategy(val value: String) {
    LegacyEntry("legacy_entry"),
    AggressiveEntry("aggressive_entry"),
    SteadyEntry("steady_entry"),
    /**
     * The value of ActionBarEntry begins with the value of SteadyEntry.
     */
    ActionBarEntry("steady_entry_actionbar")
}
