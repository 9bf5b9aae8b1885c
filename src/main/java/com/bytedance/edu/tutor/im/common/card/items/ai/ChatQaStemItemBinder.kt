/*
 * Binds chat QA card messages from the system sender into a list item with a question stem, an
 * answer, a streamed analysis area, wiki links and a feedback row. getMessageIndex decides which
 * messages this binder claims, getMessageText flattens their JSON content into plain text, and
 * createViewHolder inflates the item layout. bindView then shows or hides each section: for
 * parent-mode users it shows the answer and streams the analysis, while other users see a parent
 * lock instead of the answer, and the analysis depends on the showAnalysis setting. Settings are
 * read once at construction, so a binder keeps the values it saw then. Flags set during bindView
 * decide whether the wiki list and the extra button from setupNotThisButton appear.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.im.common.QACardPreloadSetting
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.CardContent
import com.bytedance.edu.tutor.im.common.card.message.OptionResultCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SimpleCardMsg
import com.bytedance.edu.tutor.im.common.card.message.WikiCardMsg
import com.bytedance.edu.tutor.im.common.card.util.CardJumpFragment
import com.bytedance.edu.tutor.im.common.card.widgets.AnalysisAreaWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardTextFoldForChatQAWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.edu.tutor.im.common.card.widgets.ParentIdentifyWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.question.action.WikiEntryAction
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.track.reportClick
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.otis.ultimate.inflater.UltimateInflater
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.ev.latex.android.LaTeXtView
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.html.TutorWikiListener
import com.edu.tutor.guix.rounded.roundCorners
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ChatQaContent
import org.json.JSONObject

class ChatQaStemItemBinder : BaseCardItemBinder<ChatQaCardItemEntity>() {
    private val settings: SearchConfigSettingsData?
    private val showAnalysis: Boolean
    private val collegeForceVerify: Boolean
    @JvmField
    val reportedKeys: MutableSet<String>

    init {
        // Every method here brackets its body with MethodCollector.i and MethodCollector.o using
        // the same number, and each early return calls o first, so the two calls stay paired on
        // every path.
        MethodCollector.i(9895)
        // The settings are read once per binder instance. When the settings data is null,
        // showAnalysis falls back to false and collegeForceVerify falls back to true, so users who
        // are not parents get the locked layout.
        settings = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
        showAnalysis = settings?.showAnalysis ?: false
        collegeForceVerify = settings?.collegeForceVerify ?: true
        reportedKeys = LinkedHashSet()
        MethodCollector.o(9895)
    }

    /**
     * Returns the binder's cardType only when both checks pass: the card type parses to ChatQa and
     * the sender is the system. Any other message, including a ChatQa card from a normal sender,
     * gets null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        MethodCollector.i(9952)
        val type = if (CardType.findByValue(cardMessage.cardType) == CardType.ChatQa
            && MessageUtils.isSystemSender(message)) cardType else null
        MethodCollector.o(9952)
        return type
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        MethodCollector.i(9971)
        val content = cardMessage.content
        // If the JSON does not parse, the error is logged and chatQaContent becomes null. Every
        // field below then adds an empty string, and the method returns "".
        val chatQaContent: ChatQaContent? = try {
            Gson().fromJson<ChatQaContent>(content, object : TypeToken<ChatQaContent>() {}.type)
        } catch (e: Exception) {
            ALog.e("BaseCardItemBinder", "tryGetCardContent 失败 " + e.message)
            null
        }
        // The six fields are joined with no separator, in the order stem title, stem, answer
        // title, answer, analysis title, analysis, and null fields are skipped. Example: stemTitle
        // "Q", stem "1+1", answerTitle "A", answer "2" and no analysis give "Q1+1A2".
        val stringBuilder = StringBuilder()
        stringBuilder.append(chatQaContent?.stemTitle ?: "")
        stringBuilder.append(chatQaContent?.stem ?: "")
        stringBuilder.append(chatQaContent?.answerTitle ?: "")
        stringBuilder.append(chatQaContent?.answer ?: "")
        stringBuilder.append(chatQaContent?.analysisTitle ?: "")
        stringBuilder.append(chatQaContent?.analysis ?: "")
        val str = stringBuilder.toString()
        MethodCollector.o(9971)
        return str
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        MethodCollector.i(10031)
        val holder: KotlinViewHolder
        // Both branches inflate the same layout id with attachToRoot false, so the recycler
        // attaches the view itself. The only difference is that the preload setting routes
        // inflation through UltimateInflater with the parent's context instead of the inflater
        // that was passed in.
        if (QACardPreloadSetting.isEnabled()) {
            val context = parent.context
            val view = UltimateInflater.inflate2(context, 2131624047, parent, false)
            holder = KotlinViewHolder(view)
        } else {
            val view = inflater.inflate(2131624047, parent, false)
            holder = KotlinViewHolder(view)
        }
        MethodCollector.o(10031)
        return holder
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        MethodCollector.i(10049)
        super.onViewRecycled(holder)
        MethodCollector.o(10049)
    }

    override fun getStreamViews(holder: KotlinViewHolder): List<StreamView?> {
        MethodCollector.i(10119)
        // The list always holds exactly one entry, the analysis area's streaming view, and that
        // entry may be null. The `!!` throws if the container or explain_area is missing.
        val list = listOf(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility())
        MethodCollector.o(10119)
        return list
    }

    override fun bindView(holder: KotlinViewHolder, item: ChatQaCardItemEntity) {
        MethodCollector.i(10204)
        // Markdown widths are set before any text is bound, so the answer and stem lay out at
        // their final width.
        super.bindView(holder, item)
        configureMarkdown(holder, item)
        // A recycled holder may still show the divider from an earlier item. It is reset to hidden
        // here, and only the non-parent branch with an answer shows it again.
        hide(holder.containerView?.findViewById<View>(R.id.parent_lock_divider)!!)
        val parentMode = isParentMode(item)
        val analysisAreaWidget = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!
        val context = analysisAreaWidget.context
        // The streamed markdown may be as wide as the screen minus 64dp. Example: a 1080px screen
        // at density 3 gives 1080 − 192 = 888px.
        analysisAreaWidget.setStreamingMarkdownContentMaxWidth(ScreenUtils.getScreenWidth(context) - dpToPx(64))
        analysisAreaWidget.setMsgUUID(item.baseCardMsg.msgUUID())
        analysisAreaWidget.setWikiListener(object : TutorWikiListener {})
        // The height cap of 276dp applies only when the user is not in parent mode and
        // showAnalysis is off. In every other case the value is 0.
        analysisAreaWidget.maxHeight = if (!parentMode && !showAnalysis) dpToPx(276) else 0
        // heavyMode is true only when analysisTitle matches this literal exactly. A null content
        // gives false.
        analysisAreaWidget.heavyMode = item.content?.analysisTitle == "AI解答"
        analysisAreaWidget.setTitleBgVisible(false)
        analysisAreaWidget.setAreaHPadding(dpToPx(16))
        // The click listener is set again on each bind, so a recycled holder dispatches the
        // notThisQues value of the item it currently shows. A null value hides the view, and its
        // old listener stays in place but is not reachable.
        val notThisQues = item.content?.notThisQues
        if (notThisQues != null) {
            show(holder.containerView?.findViewById<TextView>(R.id.not_this)!!)
            setClickListener(holder.containerView?.findViewById<TextView>(R.id.not_this)!!) {
                dispatchEvent(OptionResultCardMsg(notThisQues, item.baseCardMsg))
            }
        } else {
            hide(holder.containerView?.findViewById<TextView>(R.id.not_this)!!)
        }
        // Written by the stream callbacks, read when wiki entries and the card button are bound
        var showWiki = false
        var feedbackShown = false
        // isNotEmpty treats null and "" alike, so a missing field counts as absent. The three
        // flags are captured here and read later inside the stream callbacks.
        val hasAnalysis = StringUtils.isNotEmpty(item.content?.analysis)
        val hasAnswer = StringUtils.isNotEmpty(item.content?.answer)
        val hasStem = StringUtils.isNotEmpty(item.content?.stem)
        // In parent mode there is no lock, the identify prompt is hidden and the stream text is
        // made selectable.
        if (parentMode) {
            hide(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
            hide(holder.containerView?.findViewById<ParentIdentifyWidget>(R.id.parent_lock)!!)
            holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.setParentIdentifyVisible(false)
            // The stream text is marked selectable only when a streamHelper exists and the
            // streaming view has a text view.
            val helper = streamHelper
            if (helper != null) {
                val streamingAbility = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility()
                streamingAbility?.getStreamTextView()?.let { helper.setTextSelected(it, true) }
            }
            // With a stem title, the title row and the folding stem are shown, and the stem is
            // bound under the message UUID. Without one, the whole title area is hidden, including
            // the answer divider. The non-parent branch keeps title_area visible instead.
            if (StringUtils.isNotEmpty(item.content?.stemTitle)) {
                show(holder.containerView?.findViewById<LinearLayout>(R.id.title_area)!!)
                show(holder.containerView?.findViewById<TextView>(R.id.title)!!)
                show(holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!)
                holder.containerView?.findViewById<TextView>(R.id.title)!!.text = item.content?.stemTitle
                val titleContent = holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!
                val msgUUID = item.baseCardMsg.msgUUID()
                titleContent.bind(msgUUID, item.content?.stem ?: "")
                show(holder.containerView?.findViewById<View>(R.id.answer_div)!!)
            } else {
                hide(holder.containerView?.findViewById<TextView>(R.id.title)!!)
                hide(holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!)
                hide(holder.containerView?.findViewById<LinearLayout>(R.id.title_area)!!)
                hide(holder.containerView?.findViewById<View>(R.id.answer_div)!!)
            }
            // In this branch the answer is visible only in parent mode. The text style is chosen
            // by answer length before the LaTeX text is set.
            if (StringUtils.isNotEmpty(item.content?.answer)) {
                show(holder.containerView?.findViewById<LinearLayout>(R.id.answer_area)!!)
                holder.containerView?.findViewById<TextView>(R.id.answer_title)!!.text = item.content?.answerTitle
                setStemStyle(holder, item.content?.answer)
                holder.containerView?.findViewById<CardRichTextWidget>(2131427525)!!.setLatexText(item.content?.answer)
            } else {
                hide(holder.containerView?.findViewById<LinearLayout>(R.id.answer_area)!!)
            }
            val analysisAreaWidget2 = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)
            if (analysisAreaWidget2 != null) {
                analysisAreaWidget2.setAnalysisTitleText(item.content?.analysisTitle)
            }
            // handleStream gets two callbacks. The first shows the analysis area and hides the
            // voice card. The second shows or hides the analysis by hasAnalysis and decides
            // between the feedback row and hiding the voice card.
            handleStream(item,
                holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility(),
                {
                    // The divider above the analysis appears only when a stem or an answer sits
                    // above it. Example: a card that has only an analysis gets no divider.
                    if (hasStem || hasAnswer) {
                        show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                    }
                    show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                    holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                },
                {
                    if (hasAnalysis) {
                        if (hasStem || hasAnswer) {
                            show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                        }
                        show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                    } else {
                        hide(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                        hide(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                    }
                    // In parent mode the wiki list follows whether there is an analysis.
                    showWiki = hasAnalysis
                    // When the card is collapsible, the feedback menu is shown with the play
                    // button hidden, and feedbackShown is set so that setupNotThisButton shows its
                    // button. Otherwise the whole voice card is hidden.
                    if (isCollapsible(item)) {
                        feedbackShown = true
                        holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!
                            .showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                        holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hidePlayButton()
                    } else {
                        holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                    }
                })
            // The student-mode answer title is used only by the locked layout, so parents never
            // see it.
            hide(holder.containerView?.findViewById<TextView>(R.id.tv_answer_title_student_mode)!!)
        } else {
            // For users not in parent mode, the title area stays visible, and the answer area is
            // always hidden. The analysis area and its divider are hidden first and shown again
            // further down.
            show(holder.containerView?.findViewById<LinearLayout>(R.id.title_area)!!)
            if (StringUtils.isNotEmpty(item.content?.stemTitle)) {
                show(holder.containerView?.findViewById<TextView>(R.id.title)!!)
                show(holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!)
                holder.containerView?.findViewById<TextView>(R.id.title)!!.text = item.content?.stemTitle
                val titleContent = holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!
                val msgUUID = item.baseCardMsg.msgUUID()
                titleContent.bind(msgUUID, item.content?.stem ?: "")
                show(holder.containerView?.findViewById<View>(R.id.answer_div)!!)
            } else {
                hide(holder.containerView?.findViewById<TextView>(R.id.title)!!)
                hide(holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!)
                hide(holder.containerView?.findViewById<View>(R.id.answer_div)!!)
            }
            hide(holder.containerView?.findViewById<LinearLayout>(R.id.answer_area)!!)
            hide(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
            hide(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
            // A card that has finished streaming gets its feedback row or hidden voice card now. A
            // card that is still streaming keeps the voice card hidden here, and the handleStream
            // callbacks below may change it again.
            if (!item.isStreaming()) {
                if (isCollapsible(item)) {
                    feedbackShown = true
                    holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!
                        .showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                    holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hidePlayButton()
                } else {
                    holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                }
            } else {
                holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
            }
            // Opens the parent verification page
            val onIdentifyClick: () -> Unit = {
                val model = ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal)
                val schema = JsonUtils.buildRouteUrl(model.path, model)
                CardJumpFragment.open(holder.context, schema, 201, object : CardJumpFragment.ResultCallback {
                    // On success the result is only logged. This callback does not rebind the
                    // card.
                    override fun onParentStatusResult(success: Boolean) {
                        if (success) {
                            ALog.e("AIChatQAStemItemBinder", "parent mode unlock success: $success")
                        }
                    }
                })
            }
            // The answer text itself never appears in this branch. When an answer exists, only its
            // student-mode title, the parent lock and the lock divider are shown.
            if (StringUtils.isNotEmpty(item.content?.answer)) {
                show(holder.containerView?.findViewById<TextView>(R.id.tv_answer_title_student_mode)!!)
                show(holder.containerView?.findViewById<ParentIdentifyWidget>(R.id.parent_lock)!!)
                show(holder.containerView?.findViewById<View>(R.id.parent_lock_divider)!!)
            } else {
                hide(holder.containerView?.findViewById<TextView>(R.id.tv_answer_title_student_mode)!!)
                hide(holder.containerView?.findViewById<ParentIdentifyWidget>(R.id.parent_lock)!!)
                hide(holder.containerView?.findViewById<View>(R.id.parent_lock_divider)!!)
            }
            holder.containerView?.findViewById<ParentIdentifyWidget>(R.id.parent_lock)!!.setClickCallback(onIdentifyClick)
            // The divider and the analysis area are made visible before handleStream runs, and its
            // callbacks may hide them again.
            if (hasStem || hasAnswer) {
                show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
            }
            val analysisAreaWidget4 = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)
            if (analysisAreaWidget4 != null) {
                show(analysisAreaWidget4)
            }
            holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!
                .setAnalysisTitleText(item.content?.analysisTitle)
            // With showAnalysis on, the analysis streams openly as in parent mode: there is no
            // identify prompt, the text can be selected, and the wiki list follows hasAnalysis.
            if (showAnalysis) {
                holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.setParentIdentifyVisible(false)
                val helper = streamHelper
                if (helper != null) {
                    val streamingAbility = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility()
                    streamingAbility?.getStreamTextView()?.let { helper.setTextSelected(it, true) }
                }
                handleStream(item,
                    holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility(),
                    {
                        if (hasStem || hasAnswer) {
                            show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                        }
                        show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                        holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                    },
                    {
                        if (hasAnalysis) {
                            if (hasStem || hasAnswer) {
                                show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                            }
                            show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                        } else {
                            hide(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                            hide(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                        }
                        showWiki = hasAnalysis
                        if (isCollapsible(item)) {
                            feedbackShown = true
                            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!
                                .showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hidePlayButton()
                        } else {
                            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                        }
                    })
            } else {
                // Without showAnalysis the wiki list is never shown. The analysis area gets the
                // same verification opener as the parent lock.
                showWiki = false
                holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!
                    .setGoToIdentifyCallback(onIdentifyClick)
                handleStream(item,
                    holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility(),
                    {
                        // While the first callback runs, the stream text can be selected and the
                        // identify prompt is hidden.
                        holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.setParentIdentifyVisible(false)
                        val helper = streamHelper
                        if (helper != null) {
                            val streamingAbility = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility()
                            streamingAbility?.getStreamTextView()?.let { helper.setTextSelected(it, true) }
                        }
                        if (hasStem || hasAnswer) {
                            show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                        }
                        show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                        holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                    },
                    {
                        // The second callback shows the identify prompt and turns off text
                        // selection on the stream view. It also keeps showWiki false.
                        holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.setParentIdentifyVisible(true)
                        val helper = streamHelper
                        if (helper != null) {
                            val streamingAbility = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility()
                            streamingAbility?.getStreamTextView()?.let { helper.setTextSelected(it, false) }
                        }
                        if (hasAnalysis) {
                            if (hasStem || hasAnswer) {
                                show(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                            }
                            show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                        } else {
                            hide(holder.containerView?.findViewById<View>(R.id.explain_div)!!)
                            hide(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!)
                        }
                        showWiki = false
                        if (isCollapsible(item)) {
                            feedbackShown = true
                            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!
                                .showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hidePlayButton()
                        } else {
                            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.voice_play)!!.hideCard()
                        }
                    })
            }
        }
        // bindWikiList reads showWiki as it stands when this line runs.
        bindWikiList(holder, showWiki, item)
        val cardContent = holder.containerView?.findViewById<CardContent>(R.id.card_content)!!
        // The card_content view must be a RelativeLayout, or this cast throws.
        setupNotThisButton(cardContent as RelativeLayout, item, feedbackShown)
        MethodCollector.o(10204)
    }

    // Picks the answer text style by answer length
    private fun setStemStyle(holder: KotlinViewHolder, str: String?) {
        MethodCollector.i(10205)
        // A null answer counts as length 0. The three bands are below 10, from 10 to 16, and 17 or
        // more. Example: "x=5" has length 3 and gets the first style, and a 20-character answer
        // gets the third.
        val length = str?.length ?: 0
        if (length < 10) {
            val cardRichTextWidget = holder.containerView?.findViewById<CardRichTextWidget>(2131427525)
            if (cardRichTextWidget != null) {
                cardRichTextWidget.setContentStyle(2131951855)
            }
        } else if (10 <= length && length < 17) {
            val cardRichTextWidget = holder.containerView?.findViewById<CardRichTextWidget>(2131427525)
            if (cardRichTextWidget != null) {
                cardRichTextWidget.setContentStyle(2131951861)
            }
        } else {
            val cardRichTextWidget = holder.containerView?.findViewById<CardRichTextWidget>(2131427525)
            if (cardRichTextWidget != null) {
                cardRichTextWidget.setContentStyle(2131951862)
            }
        }
        MethodCollector.o(10205)
    }

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo> {
        MethodCollector.i(10285)
        // The stem text view and the answer text view are always included, in that order. The
        // analysis stream text view is added last, and only when both the streaming ability and
        // its text view are non-null.
        val list = mutableListOf(
            SelectTextInfo(holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!
                .getQuestionContentView().getTextView()),
            SelectTextInfo(holder.containerView?.findViewById<CardRichTextWidget>(2131427525)!!.getTextView())
        )
        val streamingAbility = holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getStreamingAbility()
        if (streamingAbility != null) {
            val streamTextView = streamingAbility.getStreamTextView()
            if (streamTextView != null) {
                list.add(SelectTextInfo(streamTextView))
            }
        }
        MethodCollector.o(10285)
        return list
    }

    private fun bindWikiList(holder: KotlinViewHolder, show: Boolean, item: ChatQaCardItemEntity) {
        MethodCollector.i(10343)
        // When the list should not show, old entries are cleared and the layout is hidden, so a
        // recycled holder keeps no wiki rows.
        if (!show) {
            holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getWikiLayout().removeAllViews()
            hide(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getWikiLayout())
            MethodCollector.o(10343)
            return
        }
        // The layout is cleared before adding, so binding again never piles up duplicate entries.
        holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getWikiLayout().removeAllViews()
        show(holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getWikiLayout())
        val params = getCardHandlerJson()
        // A null handler JSON is replaced by an empty JSONObject, and a null entry list adds
        // nothing to the shown, empty layout.
        val wikiEntries = item.buildWikiEntries(params ?: JSONObject())
        if (wikiEntries != null) {
            for (index in wikiEntries.indices) {
                val entry = wikiEntries[index]
                val context = holder.itemView.context
                // Each row is inflated with a null root and tagged with its index. A show event is
                // reported for every entry on every bind.
                val itemView = LayoutInflater.from(context).inflate(2131624119, null)
                itemView.tag = index
                // A click dispatches a WikiCardMsg for this entry. The click is reported only when
                // the entry has a wikiTrace.
                setClickListener(itemView) {
                    dispatchEvent(WikiCardMsg(entry, item.baseCardMsg))
                    val trackModel = entry.wikiTrace
                    if (trackModel != null) {
                        trackModel.reportClick()
                    }
                }
                WikiEntryAction.reportShow(entry)
                val laTeXtView = itemView.findViewById<LaTeXtView>(R.id.wiki_text)
                laTeXtView.setWidthWrapMode(true)
                laTeXtView.setLaTeXText(entry.wiki.title)
                holder.containerView?.findViewById<AnalysisAreaWidget>(R.id.explain_area)!!.getWikiLayout().addView(itemView)
            }
        }
        MethodCollector.o(10343)
    }

    private fun setupNotThisButton(relativeLayout: RelativeLayout, item: ChatQaCardItemEntity, show: Boolean) {
        MethodCollector.i(10357)
        val resources = relativeLayout.resources
        // When the button should not show, an existing button is hidden. If none has been created
        // yet, nothing happens.
        if (!show) {
            val view = relativeLayout.findViewById<View>(2131427815)
            if (view != null) {
                hide(view)
            }
            MethodCollector.o(10357)
            return
        }
        // The button is created once per card layout and reused afterwards. Each bind stores the
        // current item in the button's tag.
        val view = relativeLayout.findViewById<View>(2131427815)
        if (view != null) {
            show(view)
            view.setTag(R.id.card_item_tag, item)
        } else {
            val context = relativeLayout.context
            val themedContext = ContextThemeWrapper(context, 2131951874)
            val button = AppCompatTextView(themedContext)
            button.id = 2131427815
            val color = ContextCompat.getColor(button.context, 2131100021)
            button.background = ColorDrawable(color).roundCorners(resources.getDimension(2131165925))
            button.gravity = 17
            button.setText(2131886280)
            button.setTextColor(ResourcesCompat.getColor(button.context.resources, 2131099863, null))
            val dimensionPixelSize = resources.getDimensionPixelSize(2131165295)
            button.setPaddingRelative(dimensionPixelSize, 0, dimensionPixelSize, 0)
            button.setTag(R.id.card_item_tag, item)
            // The listener is set only when the button is created, so it reads the item from the
            // tag at click time rather than capturing it. If the tag holds no
            // ChatQaCardItemEntity, the click is ignored.
            setClickListener(button) {
                val entity = button.getTag(R.id.card_item_tag) as? ChatQaCardItemEntity ?: return@setClickListener
                dispatchEvent(SimpleCardMsg(entity.baseCardMsg))
            }
            val dimensionPixelSize2 = resources.getDimensionPixelSize(2131165294)
            // The button's width wraps its text and its height is a fixed dimension. It is placed
            // against the voice_play row with an end margin.
            val layoutParams = RelativeLayout.LayoutParams(-2, dimensionPixelSize2)
            layoutParams.addRule(21, -1)
            layoutParams.addRule(8, R.id.voice_play)
            layoutParams.setMarginEnd(resources.getDimensionPixelSize(2131165281))
            relativeLayout.addView(button, layoutParams)
        }
        MethodCollector.o(10357)
    }

    // Parents always see the full answer; college users do too unless verification is forced
    private fun isParentMode(item: ChatQaCardItemEntity): Boolean {
        MethodCollector.i(10424)
        // If no AccountService is found, the user counts as neither college nor parent, and the
        // result is false. Example: a college user, with collegeForceVerify false, on a card whose
        // department is "6" makes isNonDepartmentCard false, so the result is true.
        val service = getService(AccountService::class) as AccountService?
        val isCollege = service?.isCollege() ?: false
        val service2 = getService(AccountService::class) as AccountService?
        val result = service2?.getUserStatus() == UserState.PARENT ||
            !collegeForceVerify && isCollege && !isNonDepartmentCard(item)
        MethodCollector.o(10424)
        return result
    }

    private fun configureMarkdown(holder: KotlinViewHolder, item: ChatQaCardItemEntity) {
        MethodCollector.i(10483)
        // On the answer view, images use dp units and the width is capped at the screen width
        // minus 40dp. The stem view gets only the width cap. A view that is not a MarkdownTextView
        // is skipped without error.
        val targetTextView = holder.containerView?.findViewById<CardRichTextWidget>(2131427525)!!.getTargetTextView()
        val markdownTextView = targetTextView as? MarkdownTextView
        if (markdownTextView != null) {
            markdownTextView.setMarkdownConfig(CustomMarkdownConfig(imgUnit = "dp"))
            markdownTextView.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(holder.context) - dpToPx(40))
        }
        val targetTextView2 = holder.containerView?.findViewById<CardTextFoldForChatQAWidget>(R.id.title_content)!!
            .getQuestionContentView().getTargetTextView()
        val markdownTextView2 = targetTextView2 as? MarkdownTextView
        if (markdownTextView2 != null) {
            markdownTextView2.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(holder.context) - dpToPx(40))
        }
        MethodCollector.o(10483)
    }

    private fun isNonDepartmentCard(item: ChatQaCardItemEntity): Boolean {
        MethodCollector.i(10563)
        val message = item.baseCardMsg.message
        // A missing message, ext map or key leaves department null, which also makes the result
        // true. Such cards therefore never get parent mode through the college rule.
        val department = message?.ext?.get("a:school_department")
        val result = department != "6"
        MethodCollector.o(10563)
        return result
    }
}
