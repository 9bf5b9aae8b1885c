// Stand-in for the shortened name under which kotlinx.coroutines' Job is imported: the same type.
package kotlinx.coroutines

typealias cb = Job
