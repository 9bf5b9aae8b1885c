// Stand-in for the shortened name under which kotlinx.coroutines' SharedFlow is imported: the same type.
package kotlinx.coroutines.flow

typealias z<T> = SharedFlow<T>
