/*
 * Hosts a FunReadingChatFragment set up from a ReadingSchemeModel in the launching intent:
 * initView builds the fragment, adds page parameters, commits it into the layout container, makes
 * it the report delegate, then starts its conversation.
 */
package com.bytedance.edu.tutor.im.business.funReading

import android.os.Parcelable
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.edu.im_tutor.R
import com.edu.k12.hippo.roma.ReadingSchemeModel
import hippo.api.turing.user_frame.kotlin.CyberRobot

class FunReadingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_fun_reading

    /**
     * The intent is read only on first use, and the result is null if the extra is missing or is
     * not a ReadingSchemeModel.
     */
    private val schemaModelLazy = lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? ReadingSchemeModel
    }
    private val schemaModel: ReadingSchemeModel? by schemaModelLazy

    override fun initView() {
        super.initView()

        val funReadingChatFragment = FunReadingChatFragment().apply {
            val listener = null
            registerListener(listener)
        }
        // The same entry source is reported under two keys and also passed as the conversation key
        // below.
        val entrySource = schemaModel?.schemaExtraParams?.get("entry_source")
        funReadingChatFragment.getPageInfo().addParams(
            mapOf(
                "robot_id" to (schemaModel?.botId ?: ""),
                "entry_source" to entrySource,
                "reading_entry_source" to entrySource
            )
        )

        supportFragmentManager.beginTransaction().apply {
            replace(com.edu.im_tutor.R.id.layout_fun_reading_chat_fragment, funReadingChatFragment)
            commitAllowingStateLoss()
        }
        setReportDelegate(funReadingChatFragment)

        // Missing or non-numeric ids fall back to 0, so a bot id of "abc" yields 0L.
        funReadingChatFragment.initConversation(
            schemaModel?.conversationId?.toLongOrNull() ?: 0L,
            CyberRobot(null, null, null, schemaModel?.botId?.toLongOrNull() ?: 0L, null, null, null, null, null),
            null,
            key = schemaModel?.schemaExtraParams?.get("entry_source")
        )
    }

}
