/*
 * Prompt entity with default prompt text and a nullable subject code; priority 9.
 */
package com.bytedance.edu.tutor.solution.entity

data class ItemSourceEntity(
    val promptText:String = "\u53cd\u9988\u9898\u76ee\u6765\u6e90\uff0c\u53ef\u5f97\u91d1\u5e01\u5956\u52b1",
    val subject:Int?
):Prioritized {
    override val priority: Int = 9
}
