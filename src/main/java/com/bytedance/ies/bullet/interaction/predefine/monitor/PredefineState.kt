/*
 * Holds two flags that start false and an empty list of records.
 */
package com.bytedance.ies.bullet.interaction.predefine.monitor

class PredefineState {
    var predefineEnabled = false
    var schemaEnabled = false
    var items = ArrayList<PredefineRecord>()
}
