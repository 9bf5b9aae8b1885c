/*
 * Holds a TextView with a start and end index and gives it data-class behaviour written out by
 * hand: copy with per-field defaults, field-by-field equals, a matching hashCode and a readable
 * toString. Every method wraps its work in a MethodCollector.i/o pair that shares one number and
 * is closed on each return path.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.widget.TextView
import com.bytedance.frameworks.apm.trace.MethodCollector

public final class TextSelectedIndex(textView: TextView, start: Int, end: Int) {

    @JvmField
    public val textView: TextView

    @JvmField
    public val start: Int

    @JvmField
    public val end: Int

    init {
        MethodCollector.i(42515)
        this.textView = textView
        this.start = start
        this.end = end
        MethodCollector.o(42515)
    }

    /**
     * Any argument left out keeps this instance's value, so copy(end = 9) returns a new object
     * that differs only in end.
     */
    public fun copy(
        textView: TextView = this.textView,
        start: Int = this.start,
        end: Int = this.end
    ): TextSelectedIndex {
        MethodCollector.i(42571)
        val index = TextSelectedIndex(textView, start, end)
        MethodCollector.o(42571)
        return index
    }

    override fun equals(other: Any?): Boolean {
        MethodCollector.i(42813)
        if (this === other) {
            MethodCollector.o(42813)
            return true
        }
        if (other !is TextSelectedIndex) {
            MethodCollector.o(42813)
            return false
        }
        // The view is compared with equals before the two indexes, and the first mismatch returns
        // false.
        if (textView != other.textView) {
            MethodCollector.o(42813)
            return false
        }
        if (start != other.start) {
            MethodCollector.o(42813)
            return false
        }
        val sameEnd = end == other.end
        MethodCollector.o(42813)
        return sameEnd
    }

    override fun hashCode(): Int {
        MethodCollector.i(42762)
        // Mixes the fields by 31 in Int arithmetic that wraps on overflow. For a view hash of 1,
        // start 2 and end 5 it gives (1*31+2)*31+5 = 1028.
        val hash = (textView.hashCode() * 31 + start) * 31 + end
        MethodCollector.o(42762)
        return hash
    }

    override fun toString(): String {
        MethodCollector.i(42679)
        val text = "TextSelectedIndex(textView=" + textView + ", start=" + start + ", end=" + end + ")"
        MethodCollector.o(42679)
        return text
    }
}
