// Stand-in for the shortened name of kotlinx.coroutines' supervisor builder (SupervisorKt): a() makes a SupervisorJob.
package kotlinx.coroutines

object cy {
    @JvmStatic
    fun a(parent: Job? = null): CompletableJob = SupervisorJob(parent)
}
