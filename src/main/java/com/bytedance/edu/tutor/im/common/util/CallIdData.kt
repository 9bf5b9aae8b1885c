/*
 * Data class holding a single call_id string.
 */
package com.bytedance.edu.tutor.im.common.util

data class CallIdData(val call_id: String){

}
