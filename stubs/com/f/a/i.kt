// Stand-in for the maker's Fresco monitor (com.f.a): the callback that receives image load timings and monitor records.
package com.f.a

import com.bytedance.melveren.b.b_2
import org.json.JSONObject

interface i {
    fun a(first: Long, second: Long, name: String?, info: b_2?, error: Throwable?, data: JSONObject?)

    fun a(flag: Boolean, name: String?, data: JSONObject?)
}
