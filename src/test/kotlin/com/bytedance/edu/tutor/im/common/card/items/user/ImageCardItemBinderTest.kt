/*
 * Binds two cards in turn to one holder built by ImageCardItemBinder, the first with text and one
 * image and the second with text and no image list, then checks that the holder shows only what
 * the second card has. Running the main looper after both binds lets any work the binds posted
 * finish before the views are read.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import hippo.message.ai_tutor_im.message.kotlin.ImageContent
import hippo.message.ai_tutor_im.message.kotlin.TextAndImageContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A user's text-and-image card shows its own text and image, also when a reused holder showed another card before. */
@RunWith(RobolectricTestRunner::class)
class ImageCardItemBinderTest {

    @Test
    fun aCardWithTextButNoImageShowsItsTextOnAReusedHolder() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(screen)
        screen.setContentView(parent)
        val binder = ImageCardItemBinder()
        val holder = binder.onCreateViewHolder(LayoutInflater.from(screen), parent)
        // The holder's view goes into the activity's content, so it is attached to a window when
        // it is bound.
        parent.addView(holder.containerView)

        binder.onBindViewHolder(holder, TextAndImageCardEntity().apply {
            content = TextAndImageContent("first card", listOf(ImageContent("uri", "http://127.0.0.1/a.png", 100, 100)))
        })
        binder.onBindViewHolder(holder, TextAndImageCardEntity().apply { content = TextAndImageContent("second card", null) })
        shadowOf(Looper.getMainLooper()).idle()

        val text = holder.containerView.findViewById<CardRichTextWidget>(R.id.message_text)
        assertEquals("second card", text.getTextView()!!.text.toString().trim())
        // isVisible is true only for VISIBLE, so the image area passes whether it ends up
        // INVISIBLE or GONE.
        assertFalse(holder.containerView.findViewById<View>(R.id.image_content).isVisible)
    }
}
