/*
 * A search screen for one conversation's chat history: the user types into the lk edit text, and
 * matching messages are listed with their keywords highlighted. Each non-empty edit, and each
 * non-empty keyboard submit, goes to ChatHistorySearchViewModel.search with the conversation ID
 * from the intent's scheme model; clearing the text calls viewModel.clear() instead. The view
 * model's showModels LiveData is observed, and each model is turned into a
 * ChatHistorySearchItemEntity in the results list that was given to the adapter. Tapping a result
 * runs and then nulls the static jumpToMsgCallback, logs a click event and finishes the activity.
 */
package com.bytedance.edu.tutor.im.business.history

import android.graphics.Rect
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.roma.ChatHistorySearchSchemeModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.HippoAccountStore
import com.bytedance.edu.tutor.view.SafetyEditText
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import org.json.JSONObject

class ChatHistorySearchActivity : BaseActivity() {

    /**
     * The lazy lookup waits until first use, when the activity exists, and scopes the view model
     * to this activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ChatHistorySearchViewModel::class.java)
    }

    /**
     * This is null when the extra is missing or has another type; the conversation ID then falls
     * back to "" and the robot name to "May".
     */
    private val schemeModel by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? ChatHistorySearchSchemeModel
    }

    /**
     * observeResults clears and refills this list and then notifies the adapter, so rows always
     * reflect the latest showModels emission.
     */
    private val results = mutableListOf<Any>()
    private val adapter = AdvancedMultiTypeAdapter()
    private var textWatcher: TextWatcher? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_search_chat_history
    }

    override fun initData() {
        super.initData()

        findViewById<AppCompatImageView>(R.id.lf)?.setClickListener {
            finish()
        }
        // Setting the text to "" fires afterTextChanged, which calls viewModel.clear(), so this
        // one tap both empties the input and resets the results.
        findViewById<ImageView>(R.id.lg)?.setClickListener {
            findViewById<SafetyEditText>(R.id.lk)?.setText("")
            trackButtonClick("cancel", null)
        }

        // The button starts hidden; onTextChanged shows it only while the input holds at least one
        // character.
        findViewById<ImageView>(R.id.lg)?.hide()

        initTextWatcher()
        initSearchInput()
        initFocusListener()
        initRecyclerView()
        observeResults()
    }

    private fun initRecyclerView() {

        findViewById<RecyclerView>(R.id.lq).initRecyclerView {
            setAdapter {
                this@ChatHistorySearchActivity.adapter.apply {
                    register(
                        ChatHistorySearchItemEntity::class.java,
                        ChatHistorySearchItemBinder {
                            // The binder hands back a message ID, which goes straight to
                            // jumpToHistoryMessage.
                            jumpToHistoryMessage(it)
                        }
                    )
                }
            }

            configureLinearLayout {
                orientation = LinearLayoutManager.VERTICAL
            }

            setDataSet(results)
            // The first row gets no offset and every later row gets 12dp on top, so rows are
            // spaced 12dp apart with no gap above the first.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View,
                                            parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.set(
                            UiUtils.dpToPx(0),
                            UiUtils.dpToPx(0),
                            UiUtils.dpToPx(0),
                            UiUtils.dpToPx(0)
                        )
                    } else {
                        outRect.set(
                            UiUtils.dpToPx(0),
                            UiUtils.dpToPx(12),
                            UiUtils.dpToPx(0),
                            UiUtils.dpToPx(0)
                        )
                    }
                }
            })
        }

        findViewById<RecyclerView>(R.id.lq).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    // Losing focus runs the else branch in initFocusListener, so starting a drag
                    // also hides the soft keyboard.
                    findViewById<SafetyEditText>(R.id.lk).clearFocus()
                }
            }
        })
    }

    fun jumpToHistoryMessage(messageId: String) {
        // The callback is nulled right after it runs, so later taps invoke nothing.
        ChatHistorySearchSchemeModel.jumpToMsgCallback?.invoke(messageId)
        ChatHistorySearchSchemeModel.jumpToMsgCallback = null

        val m = JSONObject()
        m.put("message_id", messageId)
        // currentKey is read when the tap happens, so the event records the key the view model
        // holds then.
        m.put("search_text", viewModel.currentKey)
        trackButtonClick("message", m)
        finish()
    }

    private fun initSearchInput() {
        findViewById<SafetyEditText>(R.id.lk).let {
            // The action is consumed (true) only for non-empty text; it repeats a search for text
            // the watcher has already searched on its last change.
            it?.setOnEditorActionListener { _,_,_ ->
                val s = findViewById<SafetyEditText>(R.id.lk)?.text?.toString() ?: ""
                if (!TextUtils.isEmpty(s)) {
                    search(s, schemeModel?.conversationID ?: "")
                    return@setOnEditorActionListener true
                } else {
                    return@setOnEditorActionListener false
                }
            }
        }
    }

    private fun initTextWatcher() {
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A null sequence counts as length 0, so the clear button is set to GONE.
                if ((p0?.length ?: 0) > 0) {
                    findViewById<ImageView>(R.id.lg)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.lg)?.visibility = View.GONE
                }
            }

            // Each edit with non-empty text calls search immediately, once per change. For
            // example, typing "abc" issues three searches: "a", "ab" and "abc".
            override fun afterTextChanged(p0: Editable?) {
                val s = p0.toString()
                if (TextUtils.isEmpty(s)) {
                    viewModel.clear()
                } else {
                    search(s, schemeModel?.conversationID ?: "")
                }
            }
        }

        // The watcher is kept in a field so onDestroy can remove this same instance.
        findViewById<SafetyEditText>(R.id.lk)?.addTextChangedListener(textWatcher)
    }

    private fun initFocusListener() {
        // Gaining focus logs an input_area click; losing focus hides the keyboard using the edit
        // text's window token.
        findViewById<SafetyEditText>(R.id.lk)?.setOnFocusChangeListener {
            v,hasFocus->
            if (hasFocus) {
                trackButtonClick("input_area", null)
            } else {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    private fun observeResults() {
        // The observer is bound to this activity's lifecycle, so it receives emissions only while
        // the activity is active.
        viewModel.showModels.observe(this) { models ->
            results.clear()
            // An empty result still calls notifyDataSetChanged, so rows from the previous search
            // are removed while lr is shown.
            if (models.isEmpty()) {
                findViewById<TextView>(R.id.lr).visibility = View.VISIBLE
                adapter.notifyDataSetChanged()
            } else {
                findViewById<TextView>(R.id.lr).visibility = View.GONE
                models.forEach {
                    val content = buildHighlightedText(it)
                    // A missing createTime is passed to the formatter as 0L.
                    val time = ChatHistoryTimeFormatter.formatTime(true, it.messageResult?.message?.createTime ?: 0L)
                    val avatar = resolveAvatarUrl(it)
                    val name = resolveSenderName(it)
                    // A missing message_id becomes "", which would also be the value passed to
                    // jumpToHistoryMessage on tap.
                    val messageId = it.messageResult?.message?.message_id ?: ""
                    val currentKey = viewModel.currentKey

                    results.add(
                        ChatHistorySearchItemEntity(
                            content,
                            time,
                            avatar,
                            name,
                            messageId,
                            currentKey
                        )
                    )
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The conversationID is "" when no scheme model was passed in.
     */
    fun search(key: String, conversationID: String) {
        viewModel.search(key, conversationID)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<SafetyEditText>(R.id.lk)?.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Requesting focus on every resume also fires the focus listener, so an input_area click
        // is logged each time focus is gained this way.
        findViewById<SafetyEditText>(R.id.lk)?.requestFocus()
    }

    /**
     * The sender counts as the current user if sender_id matches either the AccountService uid or
     * HippoAccountStore.uid. Otherwise the robot name is used, and it defaults to "May".
     */
    fun resolveSenderName(model: ChatHistorySearchShowModel): String {
        val accountService = getService<AccountService>()
        val currentUid = accountService?.getUid()?.toString()
        val currentUserName = accountService?.getUserName() ?: ""
        val robotName = schemeModel?.robotName ?: "May"
        val senderId = model.messageResult?.message?.sender_id
        return if (senderId == currentUid || senderId == HippoAccountStore.uid.toString()) {
            currentUserName
        } else {
            robotName
        }
    }

    /**
     * This uses the same sender test as resolveSenderName, but a missing AccountService uid
     * becomes "" rather than null, and a missing robot avatar falls back to "".
     */
    fun resolveAvatarUrl(model: ChatHistorySearchShowModel): String {
        val accountService = getService<AccountService>()
        val currentUid = accountService?.getUid()?.toString() ?: ""
        val selfAvatar = accountService?.getAvatar() ?: ""
        val robotAvatar = schemeModel?.robotAvatarUrl ?: ""
        val senderId = model.messageResult?.message?.sender_id
        return if (senderId == currentUid || senderId == HippoAccountStore.uid.toString()) {
            selfAvatar
        } else {
            robotAvatar
        }
    }

    /**
     * keyWordsPos holds (start, end) pairs, with end exclusive. For example, content "hello world"
     * with (6, 11) colors only "world". Positions outside the content length make setSpan throw.
     */
    fun buildHighlightedText(model: ChatHistorySearchShowModel): Spannable {
        val originalText = model.messageResult?.message?.content ?: ""
        val keywordPositions = model.messageResult?.keyWordsPos

        val spannable = SpannableString(originalText)

        // When keyWordsPos is null, the text is returned with no span at all.
        keywordPositions?.let {
            it.forEach {
                val start = it.first
                val end = it.second
                spannable.setSpan(
                    ForegroundColorSpan(ColorResolver.resolveColor(R.color.tt)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return spannable
    }

    private fun trackButtonClick(buttonType: String, extra: JSONObject?) {
        // A passed-in extra is changed in place, and any page_name or button_type keys it already
        // holds are overwritten.
        val jsonObject = extra ?: JSONObject()

        jsonObject.apply {
            put("page_name", "dialogue_history")
            put("button_type", buttonType)
        }

        // The event context is whatever AppContextHolder reports as the top activity, not
        // necessarily this instance.
        TutorEventTracker.trackEvent(
            "click_button",
            jsonObject,
            context = AppContextHolder.getTopActivity()
        )
    }

    override fun getPageName(): String {
            // This matches the page_name put into every click event from this screen.
            return "dialogue_history"
        }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        // On pad layouts, both the lj container and the result list get their start margin
        // adjusted. Only the first entry sets PadAdjustType.MARGIN explicitly.
        return listOf(
            PadViewConfig(
                findViewById<LinearLayout>(R.id.lj).id,
                adjustType = PadAdjustType.MARGIN,
                adjustMarginStart = true,
            ),
            PadViewConfig(
                findViewById<RecyclerView>(R.id.lq).id,
                adjustMarginStart = true,
            ),
        )
    }

    companion object

}
