/*
 * Hosts a CallFragment for a voice call and ties its lifetime to RTCServiceManager's foreground
 * service and notification. onCreate reads a ChatCallSchemeModel from the intent and builds the
 * fragment's arguments from its fields plus fixed voice, loudness and analytics values. It then
 * places the fragment in R.id.jz and binds the service. onDestroy removes the fragment and
 * unbinds. Back presses go first to any fragment implementing CallBackPressHandler, and
 * enter/leave page reports get the model's bot and message ids appended.
 */
package com.bytedance.edu.tutor.im.business.call

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.call.notification.RTCServiceManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.k12.hippo.roma.ChatCallSchemeModel

/**
 * 承载通话 CallFragment 的页面
 */
class CallActivity : BaseActivity() {
    override fun getLayoutId(): Int? {
        return com.brisabex.hippo.R.layout.tutor_activity_call
    }


    /**
     * Read once on first access; if the intent, its extras or a ChatCallSchemeModel under
     * "param_schema_model" is missing, the value is null and every later use falls back through ?.
     * to null or "".
     */
    private val schemeModelLazy = lazy {
        val schemeModel = intent?.extras?.getParcelable("param_schema_model") as? ChatCallSchemeModel
        schemeModel
    }

    /**
     * Delegating to the lazy keeps the intent lookup out of construction, when an Activity has no
     * intent yet.
     */
    private val schemeModel by schemeModelLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.debug("CallActivity", "[onCreate] savedInstanceState=$savedInstanceState")
        StatusBarHelper.applyStatusBar(this)
        StatusBarHelper.setStatusBarLight(this, true)
        window?.navigationBarColor = Color.parseColor("#111314")
        // Sets the enter animation (slide up, old page fades out); finish below applies the
        // reverse pair when leaving.
        overridePendingTransition(com.brisabex.hippo.R.anim.slide_in_up_for_call, android.R.anim.fade_out)
        val fragment = CallFragment()
        val entrySource = schemeModel?.schemaExtraParams?.get("entry_source")
        // Arguments are attached before the fragment is committed; fields missing from the model
        // are put in as null strings rather than left out.
        fragment.arguments = Bundle().apply {
            putString("message_id", schemeModel?.messageId)
            putString("bot_llm_model", "Seed Omni Sota")
            putString("conversation_id", schemeModel?.conversationId)
            putString("bot_id", schemeModel?.botId)
            putString("style_name", "zh_female_wenroutaozi_v2_mars_bigtts")
            putString("speaker_name", "温柔桃子")
            putString("voice_id", "104")
            putString("tts_extra", "{\"post_process\":{\"pitch\":0,\"speech_rate\":1}}")
            putString("audio_metrics", "{\"delta_loudness\":1.2942790985107422,\"integrated_loudness\":-19.264503479003906,\"loudness_range\":2.6000003814697266,\"lra_end\":-18.399999618530273,\"lra_start\":-21,\"max_mom_loud\":-14.812909126281738,\"max_short_term_loud\":-17.970224380493164}")
            putFloat("target_lufs", -12.0f)
            putInt("loud_norm_algo_type", 1)
            putString("previous_page", schemeModel?.pageName)
            putString("enter_from", "chat")
            // Called on the new fragment instance before it has been added to any manager.
            putString("current_page", fragment.getPageName())
            putString("chat_type", "default")
            putString("enter_method", "click_chat_plus_call")
        }
        // replace swaps out whatever sits in R.id.jz, including a fragment restored after
        // recreation, and commitAllowingStateLoss commits instead of throwing if state was already
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(com.brisabex.hippo.R.id.jz, fragment)
            .commitAllowingStateLoss()
        setReportDelegate(fragment)
        // Paired with the unbind in onDestroy: the call's notification is shown through this service.
        RTCServiceManager.bindForegroundService()
    }

    override fun initData() {
        Logger2.debug("CallActivity", "[initView]")
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        Logger2.debug("CallActivity", "[initData] savedInstanceState=$savedInstanceState")
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, com.brisabex.hippo.R.anim.slide_out_down_for_call)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.debug("CallActivity", "[onConfigurationChanged] newConfig=$newConfig")

        // 监听系统暗黑模式切换事件
        val currentNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        TutorLogger.instance.debug(
            "RTCServiceManager",
            "onConfigurationChanged currentNightMode=$currentNightMode"
        )
        // 检测切入/切出暗黑模式都需要更新通知栏展示
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_YES -> RTCServiceManager.retryShowNotification()
            Configuration.UI_MODE_NIGHT_NO ->  RTCServiceManager.retryShowNotification()
            else -> {}
        }
    }

    override fun onDestroy() {
        Logger2.debug("CallActivity", "[onDestroy]")
        // 清理fragment
        try {
            val callFragment = supportFragmentManager.findFragmentById(com.brisabex.hippo.R.id.jz)
            if (callFragment != null) {
                supportFragmentManager.beginTransaction()
                    .remove(callFragment)
                    .commitAllowingStateLoss()
            }
        } catch (e:Exception) {
            Logger2.error("CallActivity", "[onDestroy] remove fragment error: ${e.message}")
        }

        try {
            RTCServiceManager.unbindForegroundService()
        } catch (e:Exception) {
            Logger2.error("CallActivity", "[onDestroy] unbind service error: ${e.message}")
        }

        // Called last so the fragment removal and unbind run while the activity is still being
        // torn down by this override.
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Fragments are asked in manager order and the first one returning true stops the loop;
        // fragments that do not implement CallBackPressHandler count as not consuming.
        var consumed = false

        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            consumed = (fragment as? CallBackPressHandler)?.handleBackPress() ?: false
            if (consumed) break
        }

        // With no consumer the default handling runs, which finishes the activity and so plays the
        // exit animation from finish.
        if (!consumed) {
            super.onBackPressed()
        }
    }
    override fun reportEnterPage(notify: Boolean, vararg params: Pair<String, Any?>) {
        // Copies the caller's pairs and appends enter_from, robot_id and message_id after them; a
        // null model gives "" for both ids.
        val paramList = params.toMutableList()
        paramList.add(Pair("enter_from", getEnterFrom()))
        paramList.add(Pair("robot_id", schemeModel?.botId ?: ""))
        paramList.add(Pair("message_id", schemeModel?.messageId ?: ""))
        super.reportEnterPage(notify, *paramList.toTypedArray())
    }

    /**
     * Appends the same three pairs as reportEnterPage, so enter and leave events carry matching
     * fields.
     */
    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        val paramList = params.toMutableList()
        paramList.add(Pair("enter_from", getEnterFrom()))
        paramList.add(Pair("robot_id", schemeModel?.botId ?: ""))
        paramList.add(Pair("message_id", schemeModel?.messageId ?: ""))
        super.reportLeavePage(*paramList.toTypedArray())
    }

    companion object
}
