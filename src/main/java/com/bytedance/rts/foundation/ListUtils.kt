package com.bytedance.rts.foundation

fun <T> arrayListOf(vararg elements: T): ArrayList<T> {
    return kotlin.collections.arrayListOf(*elements)
}

fun <T> ArrayList<T>.size(): Int {
    return this.size
}

/**
 * Returns the index of the first match, or -1 when nothing matches or the list is empty.
 */
fun <T> ArrayList<T>.indexOfFirst(predicate: (value: T) -> Boolean): Int {

    var i = 0
    for (item in this) {
        val foundIt = predicate.invoke(item)
        if (foundIt) {
            return i
        }
        i++
    }
    return -1
}

fun <T> ArrayList<T>.addItem(obj: T): Boolean {
    return this.add(obj)
}

// Removes up to deleteCount elements at start, inserts items there and
// returns the removed elements. A negative start counts from the end.
fun <T> ArrayList<T>.splice(start: Int, deleteCount: Int, vararg items: T): ArrayList<T> {
    val size = this.size
    // A start past the end returns an empty list and inserts nothing.
    if (start > size) return arrayListOf()

    val actualStart =
        if (start < 0)
            maxOf(size + start, 0)
        else
            minOf(start, size)

    // Example: with size 5, start 3 and deleteCount 10, only 2 elements are removed.
    val actualDeleteCount = minOf(maxOf(deleteCount, 0), (this.size - actualStart))

    val result = ArrayList<T>()

    for (i in 0 until actualDeleteCount) {
        // Each removal shifts later elements left, so the same index is read every time.
        result.add(this[actualStart])
        this.removeAt(actualStart)
    }

    // Inserting the items backwards at the same index keeps their original order.
    for (i in ((items.size) - 1) downTo 0) {
        this.add(actualStart, items[i])
    }

    return result
}
