/*
 * Checks how the history view model turns stored records into list items. Three records of types
 * 1, 2 and 11 go into the server's study_records table. The view model then loads its tabs and
 * then the list, and the test polls its loading flag before reading the items, expecting header,
 * record, header, record, footer.
 */
package com.jalmeria.historyv2.viewmodel

import android.os.Looper
import com.google.gson.JsonObject
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/**
 * The study history list (of the page StudyHistoryActivityV2) shows the
 * stored records of the page's tabs, newest first, each day under its own header.
 */
@RunWith(RobolectricTestRunner::class)
class StudyHistoryViewModelV2Test {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Builds a stored record; record_type is sent as a string and create_time in seconds.
     */
    private fun record(id: Long, type: Int, createTime: Long) = JsonObject().apply {
        addProperty("record_id", id)
        addProperty("record_type", type.toString())
        addProperty("create_time", createTime)
        addProperty("schema", "sslocal://record?id=$id")
    }

    @Test
    fun listGroupsTheStoredRecordsByDay() {
        val now = System.currentTimeMillis() / 1000
        val records = server.store().table("study_records")
        records.add("1-11", record(11, 1, now).apply { addProperty("title", "Fractions") })
        records.add("2-12", record(12, 2, now - 3 * 86_400).apply {
            addProperty("image_url", "file:///page.png")
            // extra holds JSON as a string. correctErrorNum is expected to equal its
            // wrong_piece_num of 1, not the 3 right pieces.
            addProperty("extra", "{\"correct_info\":{\"right_piece_num\":3,\"wrong_piece_num\":1}}")
        })
        // Type 11 (AI papers) is no tab of this page, so it is not asked for.
        records.add("11-13", record(13, 11, now))

        val viewModel = StudyHistoryViewModelV2()
        viewModel.refreshRecordTabs()
        viewModel.refresh()
        // Waits up to 10 s, idling the main looper every 50 ms so results posted to the main
        // thread get applied. If loading never clears, the loop ends at the deadline and the
        // assertions below fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.loading && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val items = viewModel.uiState.value.items
        // Five items: the current day's header, Fractions, the header three days back, record 12,
        // then the footer. Record 13 of type 11 is absent.
        assertEquals(5, items.size)
        assertEquals("今天", (items[0] as StudyHistoryUiItem.DateHeaderItem).dayText)
        assertEquals("Fractions", (items[1] as StudyHistoryUiItem.TextTypeItem).title)
        val page = items[3] as StudyHistoryUiItem.ImageTypeItem
        assertEquals(12L, page.recordId)
        assertEquals(1, page.correctErrorNum)
        assertEquals(page.dayText, (items[2] as StudyHistoryUiItem.DateHeaderItem).dayText)
        assertEquals(StudyHistoryUiItem.FooterTypeItem.FooterState.End, (items[4] as StudyHistoryUiItem.FooterTypeItem).footerState)
    }
}
