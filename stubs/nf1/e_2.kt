// Stand-in for a shortened name of the Kotlin ranges helpers (package nf1): d() keeps a value at or above a minimum.
package nf1

object e_2 {
    @JvmStatic
    fun d(value: Int, minimum: Int): Int = value.coerceAtLeast(minimum)
}
