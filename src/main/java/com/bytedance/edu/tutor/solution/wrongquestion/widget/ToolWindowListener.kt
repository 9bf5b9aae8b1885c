package com.bytedance.edu.tutor.solution.wrongquestion.widget

/**
 * The tool window's three actions on the current wrong question.
 */
interface ToolWindowListener {
    fun onMove()
    fun onModify()
    fun onDelete()
}
