/*
 * Feeds a MarkdownStreamLayout its text in three pieces on a Robolectric activity, and advances
 * the main looper's clock between pieces so the layout's posted reveal steps run. The first piece
 * starts the stream and must show at once. The later appends must join in order. After the final
 * wait, both the layout's offset and its mask must stand at the end of the text.
 */
package com.edu.tutor.guix.stream

import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Text that reaches a stream layout in pieces is shown in order, and the mask uncovers it to its end. */
@RunWith(RobolectricTestRunner::class)
class MarkdownStreamLayoutTest {

    @Test
    fun piecesAreShownInOrderAndRevealedToTheEnd() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val stream = MarkdownStreamLayout(screen)
        screen.setContentView(stream)
        val looper = shadowOf(Looper.getMainLooper())

        stream.appendStreamText(StreamStartType.START, "Hello", "msg-1")
        // 100 ms of looper time lets the work posted for the first piece run before the checks
        // read the view.
        looper.idleFor(Duration.ofMillis(100))
        assertEquals("Hello", stream.streamTextView.text.toString())
        assertEquals(StreamStatus.PLAYING, stream.streamStatus)

        stream.appendText(", world", true)
        looper.idleFor(Duration.ofMillis(100))
        stream.appendText("!", true)
        // This long wait lets the reveal run through all of the appended text before the end state
        // is checked.
        looper.idleFor(Duration.ofSeconds(3))

        val text = stream.streamTextView.text.toString()
        assertEquals("Hello, world!", text)
        // The offset counts characters shown, so it must equal the full length, 13 for "Hello,
        // world!".
        assertEquals(text.length, stream.curOffset)
        val mask = stream.findViewById<ViewGroup>(R.id.stream_mask)
        val lineWidth = stream.streamTextView.layout.getLineWidth(0).toInt()
        assertEquals(lineWidth, (mask.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
    }
}
