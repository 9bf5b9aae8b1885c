/*
 * Holds whether input is enabled, together with optional piece and conversation ids.
 */
package com.bytedance.edu.tutor.solution

data class CanInputModel(val pieceId: Long?, val convId: Long?, val enable: Boolean)
