// Stand-in for the shortened name of kotlinx.coroutines' Job helpers (JobKt): a() cancels with a message.
package kotlinx.coroutines

object cf {
    @JvmStatic
    fun a(job: Job, message: String, cause: Throwable?) = job.cancel(message, cause)
}
