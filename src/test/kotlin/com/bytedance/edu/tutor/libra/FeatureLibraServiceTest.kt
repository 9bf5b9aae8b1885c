/*
 * Reads FeatureLibraService switches before and after HippoServer's abtest_groups table is given
 * groups, and calls initAISearchResultWay to pick those groups up. The second test builds a fresh
 * FeatureLibraServiceImpl after that call and reads the switches from it.
 */
package com.bytedance.edu.tutor.libra

import com.bytedance.news.common.service.manager.lookup.getService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/** An experiment group the server assigns decides which branch a feature switch takes; without one, the default branch. */
@RunWith(RobolectricTestRunner::class)
class FeatureLibraServiceTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun theServersGroupTurnsTheSwitch() = runBlocking {
        val libra = getService(FeatureLibraService::class)!!
        assertFalse("default group 1: records cannot be deleted", libra.deleteStudyRecordAbTestEnable())
        assertTrue("default group 1: essay photos are clipped", libra.essayPhotoNeedClip())

        server.store().table("abtest_groups").addProperty("delete_study_record_group", 2)
        server.store().table("abtest_groups").addProperty("essay_correction_camera_group", 2)
        // The switches read before this call show group 1; only after it do the group 2 values
        // count.
        libra.initAISearchResultWay()

        assertTrue("group 2: records can be deleted", libra.deleteStudyRecordAbTestEnable())
        assertFalse("group 2: essay photos are not clipped", libra.essayPhotoNeedClip())
    }

    /** The groups the server assigns are stored, so after a restart, before the server answers, they still turn their switches. */
    @Test
    fun theServersGroupsOutlastARestart() = runBlocking {
        // Each of the four groups is set to the value its switch checks below.
        for ((name, group) in listOf("gk_project_group" to 2, "question_paper_group" to 1, "quick_solve_hint_ans_opt_group" to 1, "deep_think_hint_ans_opt_group" to 1)) {
            server.store().table("abtest_groups").addProperty(name, group)
        }
        getService(FeatureLibraService::class)!!.initAISearchResultWay()

        // This new instance is built without calling initAISearchResultWay, so its answers come
        // from what the earlier call stored.
        val restarted = FeatureLibraServiceImpl()
        assertTrue("gk group 2: the deep-think entry shows", restarted.showDeepThinkEntry())
        assertTrue("question paper group 1", restarted.isQuestionPaperGroup())
        assertTrue("quick-solve hint group 1", restarted.isQuickSolveHintAnsOptGroup())
        assertTrue("deep-think hint group 1", restarted.isDeepThinkHintAnsOptGroup())
    }
}
