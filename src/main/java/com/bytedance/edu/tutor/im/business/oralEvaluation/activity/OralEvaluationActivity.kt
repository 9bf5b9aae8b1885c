/*
 * Hosts the spoken-practice screen. initData reads an EnglishTutorSchemeModel from the intent
 * extras, derives the robot id, conversation id and entry source, installs OralEvaluationFragment,
 * wires its quit checks into two lambdas and resets OralEvaluationManager. onBackPressed uses
 * those lambdas to decide whether to show OralEvaluationQuitFragment before leaving. Page enter
 * and leave reports add the entry source and robot id, and leave reports also add practice state
 * read from OralEvaluationManager.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.activity

import android.os.Build
import android.os.Parcelable
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.oralEvaluation.fragment.OralEvaluationFragment
import com.bytedance.edu.tutor.im.business.oralEvaluation.fragment.OralEvaluationQuitFragment
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.roma.EnglishTutorSchemeModel
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.SystemApiHooks
import hippo.api.turing.user_frame.kotlin.CyberRobot
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

/**
 * 口语评测 Activity
 */
class OralEvaluationActivity: BaseActivity() {

    /**
     * The extras are read on first access. The safe cast yields null when the key is missing or
     * holds another type, so every later use falls back to its default.
     */
    private val schemeModelLazy = lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? EnglishTutorSchemeModel
    }
    private val schemeModel by schemeModelLazy

    /**
     * Stays "101" unless the scheme model carries a botId.
     */
    private var robotId: String = "101"

    var entryFrom: String = ""

    /**
     * Null until initData runs. While it is null, a back press treats the quit as unguarded and
     * leaves directly.
     */
    var quitGuard: (() -> Boolean)? = null

    var quitResultCallback: ((isAllow: Boolean) -> Unit)? = null

    override fun getLayoutId(): Int? = R.layout.layout_chat_bot_empty

    override fun initData() {
        super.initData()

        // A missing or non-numeric id becomes 0, so "abc" gives 0L.
        val conversationId: Long = schemeModel?.let {
            it.conversationId?.toLongOrNull()
        } ?: 0L


        robotId = schemeModel?.botId ?: "101"
        entryFrom = schemeModel?.let {
            it.schemaExtraParams?.get("from")
        } ?: ""
        TutorLogger.debug("ORAL_EVALUATION_TAG","schemaModel?.schemaExtraParams=${schemeModel?.schemaExtraParams} entryFrom-->$entryFrom")

        val oralEvaluationFragment = OralEvaluationFragment().apply {
            setRobotId(robotId)
            setEnterFrom(entryFrom)
            // Sends the fragment's own back action through the activity, so the quit-guard logic
            // below also applies to it.
            backAction = {
                this@OralEvaluationActivity.onBackPressed()
            }
        }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, oralEvaluationFragment)
            // Unlike commit, this does not throw if state is already saved, but the transaction
            // can then be lost on restore.
            commitAllowingStateLoss()
        }

        setReportDelegate(oralEvaluationFragment)

        // The default "101" gives 101L, and a non-numeric robotId gives 0L.
        val cyberRobot = CyberRobot(robotId = robotId.toLongOrNull() ?: 0L,conversationId = conversationId)
        oralEvaluationFragment.initConversation(conversationId,cyberRobot,null,entryFrom)

        // Both lambdas capture this fragment instance, so they only work after the fragment is
        // created above.
        quitGuard = { oralEvaluationFragment.canQuit() }
        quitResultCallback = { oralEvaluationFragment.setQuitResult(it) }

        resetOralState()
    }

    override fun onBackPressed() {
        // Any throwable inside goes to onError, which only logs entryFrom.
        AsyncRunner.runSafely({
            val allow = quitGuard?.invoke() ?: false
            // A true result shows the confirm dialog. Confirming reports true and then finishes,
            // and cancelling reports false and stays.
            if (allow) {
                OralEvaluationQuitFragment.show(supportFragmentManager, {
                    // 口语评测退出结果回调
                    quitResultCallback?.invoke(true)
                    // Inside the lambda this still calls the activity's superclass handler, which
                    // avoids re-entering the guard.
                    super.onBackPressed()
                }, {
                    // 口语评测退出结果回调
                    quitResultCallback?.invoke(false)
                })
            } else {
                super.onBackPressed()
            }
        }, onError = {
            TutorLogger.error("ORAL_EVALUATION_TAG","entryFrom-->$entryFrom")
        })
    }

    override fun reportEnterPage(isAppear: Boolean, vararg params: Pair<String, Any?>) {
        val appearParams = params.toMutableList().apply {
            add("enter_from" to entryFrom)
            add("robot_id" to robotId)
            // Sends "0" when the ChatSp flag is set and "1" otherwise.
            add("is_landing" to if (ChatSp.isAudioTipOralEvaluation()) "0" else "1")
        }.toTypedArray()
        super.reportEnterPage(isAppear, *appearParams)
    }

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        val eventParams = params.toMutableList().apply {
            add("enter_from" to entryFrom)
            add("robot_id" to robotId)
            // These are read when the page is left, so they reflect the session state since
            // initData reset the manager.
            add("message_id" to OralEvaluationManager.messageId)
            add("spoken_practice_type" to OralEvaluationManager.spokenPracticeType)
            add("spoken_practice_id" to OralEvaluationManager.spokenPracticeId)
            add("practice_stage" to OralEvaluationManager.practiceStage)
        }.toTypedArray()
        super.reportLeavePage(*eventParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any voice playback still running once the screen is destroyed.
        IMVoicePlayUtils.stopAll()
    }

    /**
     * 重置口语评测状态
     */
    private fun resetOralState() {
        OralEvaluationManager.reset()
    }

    override fun onStop() {
        // onStopHook calls super.onStop itself, so the superclass onStop runs once, through the
        // hook.
        onStopHook()
    }

    /**
     * onStop 后，若 EnterTransitionCrashOptimizer 已初始化，主动分发一次 decorView 的 preDraw
     */
    @Insert(value = "onStop", mayCreateSuper = true)
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    fun onStopHook() {
        super.onStop()
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Exceptions are swallowed, so this extra preDraw can never make onStop fail.
                try {
                    SystemApiHooks.getDecorView(window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                }
            }
        }
    }
}
