/*
 * A stateless block that adds button_type learning_record_click to any JSONCreator it is invoked
 * on.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.json.JSONCreator

internal object LearningRecordClickBlock : (JSONCreator) -> Unit {
    override fun invoke(json: JSONCreator) {
        json.run {
            putOptional("button_type", "learning_record_click")
        }
    }

}
