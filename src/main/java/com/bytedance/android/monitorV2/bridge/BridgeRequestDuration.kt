/*
 * Aggregates bridge request timings: params whose bridge_name is in names become duration entries
 * when cost_time is positive, and report summarises entries whose callback finished before now
 * into a request_dur object with average, count, sum and a capped per-request list. Entries, names
 * and the cap come from the DurationCollector base.
 */
package com.bytedance.android.monitorV2.bridge

import android.os.SystemClock
import com.bytedance.android.monitorV2.util.JsonUtils
import com.bytedance.android.monitorV2.util.ParamsAccessor
import org.json.JSONArray
import org.json.JSONObject

class BridgeRequestDuration : DurationCollector() {
    private var requestCount = 0
    private var totalDuration = 0L
    private var averageDuration = 0L

    /**
     * A missing bridge_name falls back to the empty string, so it matches only if names contains
     * "".
     */
    override fun matches(accessor: ParamsAccessor): Boolean =
        names.contains(accessor.get("bridge_name", "") ?: "")

    override fun collect(accessor: ParamsAccessor) {
        val costTime = accessor.get("cost_time", 0L) ?: 0L
        if (costTime > 0L) {
            add(DurationCollector.DurationEntry(costTime, accessor))
        }
    }

    override fun report(now: Long, result: JSONObject) {
        val requests = ArrayList<JSONObject>()
        // Timestamps are elapsed-realtime based; shift them to wall-clock time before comparing.
        val entries = entries
            .filter {
                val callbackTs = it.params.get("callback_ts", null as Long?) ?: 0L
                // Example: wall clock 1,000,000 and elapsed 400,000 give an offset of 600,000, so
                // callback_ts 399,000 becomes 999,000; a missing callback_ts becomes boot time.
                System.currentTimeMillis() - SystemClock.elapsedRealtime() + callbackTs < now
            }
        requestCount = entries.size
        if (requestCount > 0) {
            entries.forEachIndexed { index, entry ->
                if (index < maxListSize) {
                    requests.add(JSONObject().also {
                        it.put("request_url", entry.params.get("request_url", null as String?) ?: "")
                        it.put(
                            "request_start",
                            System.currentTimeMillis() - SystemClock.elapsedRealtime() +
                                (entry.params.get("invoke_ts", null as Long?) ?: 0L)
                        )
                        it.put(
                            "request_end",
                            System.currentTimeMillis() - SystemClock.elapsedRealtime() +
                                (entry.params.get("callback_ts", null as Long?) ?: 0L)
                        )
                    })
                }
                totalDuration += entry.duration
            }
            // Integer division: entries of 120 and 75 starting from a zero sum give sum 195 and
            // average 97.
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
