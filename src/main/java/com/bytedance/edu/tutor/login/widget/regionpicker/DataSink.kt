/*
 * Accepts a whole replacement list of items, which may be null.
 */
package com.bytedance.edu.tutor.login.widget.regionpicker

interface DataSink<T> {

    fun setData(dataList:List<T>?)
}
