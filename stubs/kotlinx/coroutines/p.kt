// Stand-in for the shortened name under which kotlinx.coroutines' CancellableContinuation is imported: the same type.
package kotlinx.coroutines

typealias p<T> = CancellableContinuation<T>
