/*
 * Mutable translation result holding a stage, an error code and two segment strings. The defaults
 * are STATE_INIT, -1, empty strings and not finished.
 */
package com.bytedance.edu.tutor.adapter.phototrans.model

data class VlmTransResult constructor( var stage: VlmStateType = VlmStateType.STATE_INIT , var errorCode : Int = -1, var segment : String = "" ,
                                      var segmentTotal : String = "", var isFinish : Boolean = false )
