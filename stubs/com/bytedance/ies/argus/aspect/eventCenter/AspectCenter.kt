// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.aspect.eventCenter): runs a container's aspect verifications and keeps their jobs and results.
package com.bytedance.ies.argus.aspect.eventCenter

import com.bytedance.ies.argus.bean.ArgusContainerAspect
import com.bytedance.ies.argus.bean.AspectContext
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class AspectCenter {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val aspectResults: MutableMap<ArgusContainerAspect, Boolean> = ConcurrentHashMap()
    val aspectJobs: MutableMap<ArgusContainerAspect, Job> = ConcurrentHashMap()

    /** An aspect counts as done once its verification has passed. */
    fun isAspectEnabled(aspect: ArgusContainerAspect): Boolean = aspectResults[aspect] == true

    fun clear() {
        aspectJobs.values.forEach { it.cancel() }
        aspectJobs.clear()
        aspectResults.clear()
    }

    inner class AspectVerifyHolder(val aspect: ArgusContainerAspect, params: Any?) {
        val context = AspectContext(aspect, params)
        val trackJob = true
        private var job: Job? = null

        fun build(): AspectVerifyHolder = this

        /** The verification's context, whose reason tells how it passed. */
        fun execute(): AspectContext = context

        fun setJob(job: Job?) {
            this.job = job
        }
    }
}
