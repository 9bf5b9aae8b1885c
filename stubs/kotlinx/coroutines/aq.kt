// Stand-in for the shortened name under which kotlinx.coroutines' CoroutineScope is imported: the same type.
package kotlinx.coroutines

typealias aq = CoroutineScope
