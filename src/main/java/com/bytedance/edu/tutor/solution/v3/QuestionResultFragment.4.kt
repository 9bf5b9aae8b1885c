package com.bytedance.edu.tutor.solution.v3

import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.abtest.experiments.TypingV2Flags
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.im.common.util.AutoSpeechChangedEvent
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.solution.entity.DetectionTypeChecks
import com.bytedance.edu.tutor.solution.similar.widget.SimilarEntranceView
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.v3.component.QuestionResultAutoScrollComponent
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import org.greenrobot.eventbus.Subscribe

class QuestionResultFragment : BaseIMLocalFragment() {
    /**
     * Activity scoped, so it is shared with the other fragments of this activity; the models below
     * are per fragment.
     */
    val solutionVM: BaseSolutionVM by lazy {
        ViewModelProvider(requireActivity())[BaseSolutionVM::class.java]
    }

    val resultV3VM: QuestionResultV3VM by lazy {
        ViewModelProvider(this)[QuestionResultV3VM::class.java]
    }

    private val markdownLintVM by lazy {
        ViewModelProvider(this)[MarkdownLintVM::class.java]
    }
    private val scrollListener = object : RecyclerView.OnScrollListener() {
    }
    private val userStateObserver = Observer<Any?> {
        setSimilarEntrance()
    }
    private fun refreshSoundButton() {
        if (!DetectionTypeChecks.isSimilarQuestion(solutionVM.detectionType)) {
            view?.findViewById<ImageView?>(R.id.aq4)?.show()
            // The event argument is unused; passing null just syncs the icon with the stored
            // preference.
            updateVoiceIcon(null)
            view?.findViewById<ImageView?>(R.id.aq4)?.setClickListener {
                solutionVM.trackClickEvent(mutableMapOf<String, String>().also {
                    // Computed before the toggle, so it names the action taken: with sound on, the
                    // click reports "sound_close".
                    it["button_type"] = if (isSoundOn()) "sound_close" else "sound_open"
                }, context)
                setSoundEnabled(!isSoundOn())
                solutionVM.trackItemShowWithParams(mutableMapOf<String, String>().also {
                    it["item_type"] = "change_sound_status"
                    // Read after setSoundEnabled, so this is the new state.
                    it["sound_status"] = if (isSoundOn()) "open" else "close"
                }, context)
            }
            view?.findViewById<ImageView?>(R.id.aq4)?.setMargins(left = 10.dpToPx())
            solutionVM.trackItemShowWithParams(mutableMapOf<String, String>().also {
                it["item_type"] = "now_sound_status"
                it["sound_status"] = if (isSoundOn()) "open" else "close"
            }, context)
        } else {
            view?.findViewById<ImageView?>(R.id.aq4)?.hide()
        }
    }
    fun isSoundOn() : Boolean = ChatSp.isAutoSpeechEnabled()
    /**
     * Also called through the event bus, so the icon follows preference changes made elsewhere.
     */
    @Subscribe
    fun updateVoiceIcon(autoSpeechChangedEvent: AutoSpeechChangedEvent?) {
        // Without a context, resources would throw, so a detached fragment skips the update.
        if (context == null) {
            return
        }
        view?.findViewById<ImageView?>(R.id.aq4)?.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (isSoundOn()) 2131232483 else 2131232481,
                null
            )
        )
    }

    fun setSoundEnabled(isOn: Boolean) {
        // The preference is saved first, then pushed to every container; containers whose
        // imViewModel is null are skipped.
        ChatSp.setAutoSpeechEnabled(isOn)
        solutionVM.containerFragmentMap.forEach { (_, baseContainerFragment) ->
            baseContainerFragment.imViewModel?.run {
                if (isOn) {
                    setSpeechEnabled(true)
                } else {
                    // Only when turning off, onConversationPrepared runs before speech is
                    // disabled.
                    onConversationPrepared()
                    setSpeechEnabled(false)
                }
            }
        }
    }

    private fun setSimilarEntrance() {
        val entrance = currentSearchResult?.content?.similarQuestionEntranceContent
        // A null AccountService counts as logged out.
        if (entrance != null && !DetectionTypeChecks.isWrongQuestion(solutionVM.detectionType) &&
            getService<AccountService>()?.isLogin() == true
        ) {
            view?.findViewById<SimilarEntranceView?>(R.id.apo)?.run {
                show()
                bindContent(title = entrance.title.orEmpty(), subTitle = entrance.subTitle.orEmpty())
                setOnClickListener {
                    solutionVM.trackClickEvent(mutableMapOf<String, String>().also {
                        it["button_type"] = "similar_problem"
                    }, context)
                }
                // Reports the entrance once it is shown on screen
                exposeView(this) {
                    val extra = this@QuestionResultFragment.cardExtra
                    // Kotlin does not copy the map, so this key stays in the fragment's cardExtra.
                    // When cardExtra is null the event is sent with null extras.
                    extra?.put("item_type", "similar_problem")
                    TutorEventTracker.trackEvent("item_show", extra, context = context)
                }
            }
        } else {
            ALog.i(
                "QuestionResultFragment",
                "set similar entrance error, entrance:$entrance, isWrongQuestionScene:${
                    DetectionTypeChecks.isWrongQuestion(solutionVM.detectionType)
                }, isLogin:${getService<AccountService>()?.isLogin()}"
            )
            // Hidden whenever a condition fails, so an entrance shown earlier disappears, for
            // example after logout.
            view?.findViewById<SimilarEntranceView>(R.id.apo)?.hide()
        }
    }

    override fun onStop() {
        ALog.e("QuestionResultFragment", "onStop")
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        ALog.e("QuestionResultFragment", "onResume")
        resumePlayers()
    }

    fun resumePlayers() {
        // Pause and resume pick the service set from the current reasoning mode.
        if (isReasoningTypeOn()) {
            resultV3VM.deepThinkingService.resume()
            resultV3VM.deepAnalysisService.resume()
        } else {
            resultV3VM.quicklyAnalysisService.resume()
        }
    }

    fun pausePlayers() {
        if (isReasoningTypeOn()) {
            resultV3VM.deepThinkingService.pause()
            resultV3VM.deepAnalysisService.pause()
        } else {
            resultV3VM.quicklyAnalysisService.pause()
        }
    }

    private fun setWholeResult() {
        // Views and resources are unavailable until the fragment is attached.
        if (!isAdded) {
            return
        }
        if (!TypingV2Flags.isTypingV2()) {
            (cardHandler?.chatHost?.getComponent<QuestionResultAutoScrollComponent>())?.disableAutoScroll()
        }
        setStemContent()
        setAnswerContent()
        ALog.e("QuestionResultFragment", "setWholeResult")
        setAnalysisContent()
        updateAvatar(currentSearchResult?.content?.faqContent?.avatarContent)
        setSimilarEntrance()
        // Lint runs only after this result's analysis stream has ended; a result with no map entry
        // is never linted here.
        if (solutionVM.analysisStreamingStatusMap[currentSearchResult?.resultId] == StreamingStatus.END.value) {
            runMarkdownLint()
        }
    }

    companion object {
        fun create(): QuestionResultFragment = QuestionResultFragment()
    }
}
