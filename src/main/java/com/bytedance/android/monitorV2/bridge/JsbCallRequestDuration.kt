/*
 * Aggregates JSB call timings the same way: params whose info.jsb_name is in names are kept when
 * perf.jsb_call is positive, and report writes average, count, sum and a capped list of start/end
 * pairs under request_dur.
 */
package com.bytedance.android.monitorV2.bridge

import com.bytedance.android.monitorV2.util.JsonUtils
import com.bytedance.android.monitorV2.util.ParamsAccessor
import org.json.JSONArray
import org.json.JSONObject

class JsbCallRequestDuration : DurationCollector() {
    private var requestCount = 0
    private var totalDuration = 0L
    private var averageDuration = 0L

    override fun matches(accessor: ParamsAccessor): Boolean =
        names.contains(accessor.get("info.jsb_name", "") ?: "")

    override fun collect(accessor: ParamsAccessor) {
        val costTime = accessor.get("perf.jsb_call", 0L) ?: 0L
        if (costTime > 0L) {
            add(DurationCollector.DurationEntry(costTime, accessor))
        }
    }

    override fun report(now: Long, result: JSONObject) {
        val requests = ArrayList<JSONObject>()
        val entries = entries
            .filter {
                val endTime = it.params.get("perf.jsb_func_call_end", null as Long?) ?: 0L
                // Unlike the bridge collector, perf.jsb_func_call_end is compared with now as is,
                // with no clock shift; a missing value counts as 0 and passes whenever now is
                // positive.
                endTime < now
            }
        requestCount = entries.size
        if (requestCount > 0) {
            entries.forEachIndexed { index, entry ->
                if (index < maxListSize) {
                    requests.add(JSONObject().also {
                        it.put("request_start", entry.params.get("perf.jsb_func_call_start", null as Long?) ?: 0L)
                        // The listed end is the callback start, not perf.jsb_func_call_end used by
                        // the filter.
                        it.put("request_end", entry.params.get("perf.jsb_callback_call_start", null as Long?) ?: 0L)
                    })
                }
                totalDuration += entry.duration
            }
            // Only reached with at least one entry, so the division never divides by zero.
            averageDuration = totalDuration / requestCount
        }
        JsonUtils.putJson(result, "request_dur", JSONObject().also {
            JsonUtils.safePut(it, "request_dur_avg", averageDuration)
            JsonUtils.safePut(it, "request_count", requestCount)
            JsonUtils.safePut(it, "request_dur_sum", totalDuration)
            JsonUtils.putJson(it, "request_dur_list", JSONArray(requests))
        })
    }
}
