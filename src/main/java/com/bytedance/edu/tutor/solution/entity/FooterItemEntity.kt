/*
 * Footer entity with default text; its priority 10 is the highest shown.
 */
package com.bytedance.edu.tutor.solution.entity

data class FooterItemEntity(val footText: String = "- \u77e5\u8bc6\u65e0\u9650\uff0c\u7ee7\u7eed\u63a2\u7d22 -") :
    Prioritized {
    override val priority: Int = 10
}
