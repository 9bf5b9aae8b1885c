package com.bytedance.edu.tutor.framework.base.track

/**
 * Adds a report delegate that can take over page reporting from the host.
 */
interface IPageStatistic : TrackableActivity, IPageReporter {
    val reportDelegate: IPageStatistic?

    fun setReportDelegate(delegate: IPageStatistic?, fromBackground: Boolean = false)

    fun removeReportDelegate(delegate: IPageStatistic)


    val extraParams: List<Pair<String, Any>>

}
