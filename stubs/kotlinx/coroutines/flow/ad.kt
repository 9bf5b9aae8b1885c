// Stand-in for the shortened name under which kotlinx.coroutines' StateFlow is imported: the same type.
package kotlinx.coroutines.flow

typealias ad<T> = StateFlow<T>
