/*
 * Models what the play queue can hold: the singletons Idle and Stop2, or a Play item. A Play item
 * carries an audio buffer, a section id and an optional extra string. Play gives value semantics
 * to that payload, since ByteArray on its own compares and hashes by reference. equals, hashCode
 * and toString therefore all work on the array's contents.
 */
package com.valreria.audio.call.play

import com.bytedance.frameworks.apm.trace.MethodCollector

sealed class PlayQueueData {
    object Idle : PlayQueueData()

    /**
     * Two Play items with equal bytes, section id and extra are equal even when their arrays are
     * separate objects.
     */
    class Play(
        val data: ByteArray,
        val sectionId: String,
        val extra: String?
    ) : PlayQueueData() {
        init {
            MethodCollector.i(28056)
            MethodCollector.o(28056)
        }

        override fun equals(other: Any?): Boolean = MethodCollector.i(28073).run {
            if (this === other) return@run true.also {
                MethodCollector.o(28073)
            }
            // A null other, or any other class (subclasses included), is never equal.
            if (javaClass != other?.javaClass) return@run false.also {
                MethodCollector.o(28073)
            }

            other as Play

            // Compares the arrays byte by byte rather than by reference.
            if (!data.contentEquals(other.data)) return@run false.also {
                MethodCollector.o(28073)
            }
            if (sectionId != other.sectionId) return@run false.also {
                MethodCollector.o(28073)
            }
            if (extra != other.extra) return@run false.also {
                MethodCollector.o(28073)
            }

            true.also {
                MethodCollector.o(28073)
            }
        }

        override fun hashCode(): Int = MethodCollector.i(28177).run {
            // Hashes the same fields as equals, so equal items share a hash. A null extra
            // contributes 0.
            var result = data.contentHashCode()
            result = 31 * result + sectionId.hashCode()
            result = 31 * result + (extra?.hashCode() ?: 0)
            result.also {
                MethodCollector.o(28177)
            }
        }

        override fun toString(): String = MethodCollector.i(28260).run {
            ("Play(data=" + data.contentToString() + ", sectionId=" + sectionId + ", extra=" + extra + ")").also {
                MethodCollector.o(28260)
            }
        }
    }

    object Stop2 : PlayQueueData()
}
