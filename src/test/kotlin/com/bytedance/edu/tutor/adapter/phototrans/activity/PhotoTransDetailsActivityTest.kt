/*
 * Checks that "Read aloud" on a translated photo opens the detail page on its first line. The
 * setup matches the result page test: a two-bar photo goes through the translation route until the
 * result view model reaches SuccessState. Clicking the read button starts
 * PhotoTransDetailsActivity, whose intent is taken from the application's shadow rather than the
 * host's. The test waits for the detail view model's current wrapper and for the list's first row,
 * then checks the index, the sentence pairs and the row's two texts. Last, it advances the main
 * looper clock and checks that the box guide has been recorded as shown.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.edu.tutor.adapter.GuidePrefs
import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultActivity
import com.bytedance.edu.tutor.adapter.phototrans.TranslateState
import com.bytedance.edu.tutor.roma.TranslationResultSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer
import java.io.File

/** On a translated photo's result page, "Read aloud" opens the detail page on the photo's first line, read and translated. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTransDetailsActivityTest {

    @Test
    fun readAloudShowsTheFirstLine() {
        val server = HippoServer()
        server.start()
        try {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
            Canvas(photo).apply {
                drawColor(Color.WHITE)
                drawRect(10f, 10f, 110f, 22f, Paint().apply { color = Color.BLACK })
                drawRect(10f, 45f, 80f, 57f, Paint().apply { color = Color.BLACK })
            }
            // The same photo as the result page test: two black bars on white, one for each
            // paragraph expected back.
            val file = File(host.cacheDir, "page.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            SchemeRouter.openRoma(TranslationResultSchemeModel(TranslationResultSchemeModel.EnterFrom.Camera, file.path, null,
                TranslationResultSchemeModel.TranslateLanguage.Cn, TranslationResultSchemeModel.TranslateLanguage.En), host)
            val page = Robolectric.buildActivity(PhotoTransResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // Read aloud needs a translated result, so the click waits until the state is
            // SuccessState.
            waitFor(20_000) { page.resultViewModel.state.value is TranslateState.SuccessState }

            // A first-time reader: the page shows the box guide's tip over the first paragraph.
            DebounceClickState.resetRunnable.run()
            // The debounce reset just above reopens the shared click window, so this click is not
            // dropped as a repeat of an earlier one.
            page.binding.originTextReadBtn.performClick()
            // The detail intent is read from the application shadow, not from host, because the
            // result page starts it from its own context.
            val detail = Robolectric.buildActivity(PhotoTransDetailsActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
            // currentWrapper stays null until the detail page has loaded its first sentence.
            waitFor(20_000) { detail.viewModel.currentWrapper.value != null }

            val shown = detail.viewModel.currentWrapper.value!!
            // Index 0 means the page opened on the photo's first paragraph, not on a later one.
            assertEquals(0, shown.index)
            // Exactly one pair is expected: the first paragraph's original and translated
            // sentence, taken from the two paragraphs returned.
            assertEquals(listOf("Line 1" to "第1行"), shown.sentenceResults.map { it.oriContent to it.content })
            val list = detail.binding.flAiQa.findViewById<androidx.recyclerview.widget.RecyclerView>(com.brisabex.hippo.R.id.afy)
            // RecyclerView creates its rows in a later layout pass, so the row is null until that
            // pass has run.
            waitFor { list.findViewHolderForAdapterPosition(0) != null }
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            // The row's two text views must hold the same original and translated text as the view
            // model.
            assertEquals("Line 1", row.findViewById<TextView>(com.brisabex.hippo.R.id.ajh).text.toString())
            assertEquals("第1行", row.findViewById<TextView>(com.brisabex.hippo.R.id.a0j).text.toString())
            // the box guide's tip shows 800 ms after the page; the guide is marked only once it has been shown
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
            // Checked after idling, because before that the flag would still be unset.
            assertTrue(GuidePrefs.isCropGuideShowed("read_paragraph"))
        } finally {
            server.stop()
        }
    }
}
