/*
 * Builds a verification-code input from one EditText lying beneath a row of CodeInputView boxes:
 * the EditText takes all typing, and its TextWatcher copies each character into the box at the
 * same index, cuts the text to codeLength and reports progress to optional listeners. applyParams
 * must run before the other methods, because it creates the EditText first and then the boxes.
 * updateCodeViews, clear and refreshViews all dereference the box array with !!. StyleParams is a
 * chainable holder of the values applyParams reads. requestInputFocus focuses the EditText and
 * then shows the soft keyboard after a delay.
 */
package com.bytedance.edu.tutor.login.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.edu.tutor.guix.keyboard.KeyboardUtils

/**
 * 验证码 输入框
 */
class VerifyCodeEditText @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    RelativeLayout(
        context,
        attrs,
        defStyleAttr
    ) {

    /**
     * Number of boxes and the most characters kept; replaced by StyleParams.codeLength in
     * applyParams.
     */
    private var codeLength = 4

    var mEditText: EditText? = null

    private var container: LinearLayout? = null

    var textFinishListener: OnTextFinishListener? = null

    var inputProcessListener: OnInputProcessListener? = null

    /**
     * One box per code character, sized to codeLength in addCodeViews; stays null until then.
     */
    private var codeViews: Array<CodeInputView?>? = null

    var textChangeListener: OnTextChangeListener? = null

    private var keyboardListener: OnKeyboardWillShowListener? = null

    private var inputCompleteListener: OnInputCompleteListener? = null

    /**
     * Each call adds a new EditText and box row as further children. The EditText is added before
     * the boxes, so the box row is drawn above it.
     */
    fun applyParams(params: StyleParams) {
        codeLength = params.codeLength
        addEditText(params.containerColor, params.textSize)
        addCodeViews(params)
    }

    private fun addEditText(containerColor: Int, inputType: Int) {
        mEditText = EditText(context).apply {
            id = R.id.etCodeInput
            // Points the cursor at a custom drawable through a private TextView field; if the
            // field is missing or inaccessible, the stack trace is printed and the default cursor
            // stays.
            try {
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                // 此处修改正常文字输入的时候的光标颜色
                field.set(this@apply, R.drawable.curor_drawable)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
            isCursorVisible = false
            setBackgroundColor(containerColor)
            // Zero text size keeps the typed characters invisible, so they are seen only through
            // the boxes.
            textSize = 0f
            this.inputType = inputType
            imeOptions = EditorInfo.IME_ACTION_DONE
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                }

                override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                    // Moves the caret to the end of the current text before each edit.
                    val text = mEditText!!.text
                    Selection.setSelection(text, text.length)
                }

                override fun afterTextChanged(s: Editable) {
                    // Boxes are redrawn before the length check, so an over-long paste first fills
                    // every box from its first codeLength characters.
                    updateCodeViews(s)
                    val retS = s.toString().trim { it <= ' ' }
                    // Over-long input is cut: pasting "123456" with codeLength 4 becomes "1234".
                    // setText re-enters this watcher, which then does the notifying, so this pass
                    // returns without calling any listener.
                    if (retS.length > codeLength) {
                        val cutTrue = retS.substring(0, codeLength)
                        mEditText!!.setText(cutTrue)
                        return
                    }
                    textChangeListener?.onTextChanged2(retS)
                    // Compares the untrimmed length, so the finish callback fires only when the
                    // raw text is exactly codeLength characters, such as 4 of 4. It still receives
                    // the trimmed text.
                    if ((s.length == codeLength && textFinishListener != null)) {
                        textFinishListener?.onTextFinished(retS)
                    }
                    if (inputProcessListener != null) {
                        inputProcessListener?.onInputProcess(
                            s.toString()
                                .trim { it <= ' ' }
                        )
                    }
                }
            })
            // The Done action is consumed only when an input-complete listener is set; otherwise
            // returning false lets the default handling run.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputCompleteListener?.let {
                        it.onInputComplete(v.text.toString())
                        return@setOnEditorActionListener true
                    }
                }
                false
            }
        }
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(mEditText, params)
        // A long press reveals the cursor, and a plain click hides it again after notifying the
        // keyboard listener.
        mEditText?.setLongClickListener { mEditText?.isCursorVisible = true }
        mEditText?.setOnClickListener {
            keyboardListener?.onKeyboardWillShow()
            mEditText?.isCursorVisible = false
        }
        mEditText?.setOnFocusChangeListener { view, focus ->
            if (keyboardListener != null && !view.hasFocus() && focus) {
                keyboardListener?.onKeyboardWillShow()
            }

            refreshViews(focus)
        }
    }

    /**
     * Gaining focus redraws every box from the current text; losing focus hides the cursor in each
     * box.
     */
    private fun refreshViews(focus: Boolean) {
        when (focus) {
            true -> updateCodeViews(mEditText!!.text)
            else -> codeViews?.forEach { it!!.hideCursor() }
        }
    }

    private fun addCodeViews(params: StyleParams) {
        container = LinearLayout(context)
        container?.setBackgroundColor(params.containerColor)
        container?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        container?.orientation = LinearLayout.HORIZONTAL
        addView(container)
        codeViews = arrayOfNulls(codeLength)
        val config = CodeInputView.InputConfig()
                .setDividerColor(params.accentColor)
                .setCursorBlink(params.showCursor)
                .setFocusLineColor(params.focusColor)
                .setBottomLineColor(params.boxColor)
                .setShowDivider(params.enabled)
                .setTextSize(params.gravity)
                .setTextColor(params.textColor)
                .setInputType(params.textSize)
                .setErrorColor(params.errorColor)
                .setTextAppearance(params.drawableRes)
        // Every box gets the same fixed dp size, centered. A weight-1 spacer between neighbours
        // shares out the remaining width, so codeLength 4 gives 4 boxes and 3 equal gaps.
        val lParams = LinearLayout.LayoutParams(dpToPx(params.boxWidth),
                dpToPx(params.boxHeight))
        lParams.gravity = Gravity.CENTER
        val middleParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        (middleParams as LinearLayout.LayoutParams).weight = 1f
        codeViews!!.forEachIndexed { index, _ ->
            val codeView = CodeInputView(context)
            codeViews!![index] = codeView
            codeView.applyConfig(config)
            container?.addView(codeView, lParams)
            if (index < codeViews!!.size - 1) {
                container?.addView(View(context).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                }, middleParams)
            }
        }

        // Relies on addEditText having run first, since mEditText is dereferenced with !!.
        updateCodeViews(mEditText!!.text)
        setEditTextCursor()
    }

    /**
     * setText("") already triggers the watcher's update; the loop then clears every box again and
     * resets box 0.
     */
    fun clear() {
        mEditText?.setText("")
        for (i in 0 until codeLength) {
            codeViews!![i]!!.clear()
            if (i == 0) {
                codeViews!![i]!!.reset()
            }
        }
    }


    private fun setEditTextCursor() {
        // Posted so it runs after layout, when the first box has a measured width. The EditText's
        // left padding becomes half that width, so 180 px gives 90 px.
        mEditText?.post {
            if (codeViews != null && codeViews?.isNotEmpty()!!) {
                mEditText!!.setPadding(codeViews!![0]!!.width / 2, 0, 0, 0)
            }
        }

    }

    override fun setOnCreateContextMenuListener(
        listener: OnCreateContextMenuListener?
    ) {
        super.setOnCreateContextMenuListener(listener)
    }

    fun setOnTextFinishListener(listener: OnTextFinishListener?) {
        this.textFinishListener = listener
    }

    fun setOnKeyboardWillShowListener(listener: OnKeyboardWillShowListener?) {
        keyboardListener = listener
    }

    fun setOnInputCompleteListener(listener: OnInputCompleteListener?) {
        inputCompleteListener = listener
    }

    fun setOnInputProcessListener(listener: OnInputProcessListener?) {
        inputProcessListener = listener
    }

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        textChangeListener = listener
    }

    interface OnTextFinishListener {
        fun onTextFinished(text: String?)
    }

    interface OnKeyboardWillShowListener {
        fun onKeyboardWillShow()
    }

    interface OnInputCompleteListener {
        fun onInputComplete(input: String)
    }

    interface OnInputProcessListener {
        fun onInputProcess(input: String)
    }

    interface OnTextChangeListener {
        fun onTextChanged2(input: String?)
    }

    /**
     * Drops the Done listener, so this view no longer consumes the Done action.
     */
    fun removeInputCompleteListener() {
        inputCompleteListener = null
    }

    /**
     * Box i shows character i while i is below the text length, the box at the text's end is
     * reset, and later boxes are cleared. For example, "12" with codeLength 4 fills boxes 0 and 1,
     * resets box 2 and clears box 3. Text of codeLength or more characters resets no box. Empty
     * text clears all boxes and resets box 0. Throws if the boxes have not been created.
     */
    fun updateCodeViews(text: Editable) {
        if (text.isNotEmpty()) {
            val length = text.length
            for (index in 0 until codeLength) {
                when {
                    index < length -> {
                        val char = text[index]
                        codeViews!![index]!!.text = "${char}"
                    }
                    index == length -> {
                        codeViews!![index]!!.reset()
                    }
                    else -> {
                        codeViews!![index]!!.clear()
                    }
                }
            }
        } else {
            for (i in 0 until codeLength) {
                codeViews!![i]!!.clear()
                if (i == 0) {
                    codeViews!![i]!!.reset()
                }
            }
        }
    }

    // Clears only once the code views have been created
    fun clearIfInitialized() {
        // Guards clear, which would throw on the null box array before applyParams.
        if (codeViews == null) return
        clear()
    }

    /**
     * Trimmed code text, or an empty string when the EditText does not exist yet.
     */
    fun getVerifyCodeText() = mEditText?.let { it.text.toString().trim { c -> c <= ' ' } } ?: ""

    fun requestInputFocus() {
        val editText = mEditText ?: return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // The keyboard is requested 500 ms after focus, posted on this view.
        postDelayed({ showKeyboard() }, 500)
    }

    private fun showKeyboard() {
        // Needs an Activity context, since the cast throws otherwise. The toggle runs only while
        // the keyboard is hidden, so it opens the keyboard rather than closing it.
        if (KeyboardUtils.isKeyboardVisible(context as Activity)) return
        KeyboardUtils.toggleSoftInputFromContext(context)
    }

    /**
     * Style values read once by applyParams; later changes do not touch the built views. Every
     * setter returns this for chaining. The defaults give four 60 × 60 dp boxes.
     */
    class StyleParams {

        var enabled = true

        var showCursor = false

        var accentColor = Color.rgb(51, 119, 255)

        var gravity = Gravity.CENTER

        var textColor = Color.rgb(20, 31, 51)

        var boxColor = Color.rgb(237, 237, 240)

        var focusColor = Color.rgb(51, 119, 255)

        var errorColor = Color.rgb(255, 91, 76)

        var inputType = 0

        var codeLength = 4

        var containerColor = 0

        var textSize = 18

        var boxWidth = 60f

        var boxHeight = 60f

        var drawableRes: Int? = null

        fun setEnabled(enabled: Boolean): StyleParams {
            this.enabled = enabled
            return this
        }

        fun setGravity(gravity: Int): StyleParams {
            this.gravity = gravity
            return this
        }

        fun setTextColor(textColor: Int): StyleParams {
            this.textColor = textColor
            return this
        }

        fun setBoxColor(boxColor: Int): StyleParams {
            this.boxColor = boxColor
            return this
        }

        fun setFocusColor(focusColor: Int): StyleParams {
            this.focusColor = focusColor
            return this
        }

        fun setInputType(inputType: Int): StyleParams {
            this.inputType = inputType
            return this
        }

        fun setCodeLength(codeLength: Int): StyleParams {
            this.codeLength = codeLength
            return this
        }

        fun setContainerColor(containerColor: Int): StyleParams {
            this.containerColor = containerColor
            return this
        }

        fun setTextSize(textSize: Int): StyleParams {
            this.textSize = textSize
            return this
        }

        fun setBoxWidth(textSize: Float): StyleParams {
            this.boxWidth = textSize
            return this
        }

        fun setBoxHeight(textSize: Float): StyleParams {
            this.boxHeight = textSize
            return this
        }

        fun setDrawableRes(drawableRes: Int?): StyleParams {
            this.drawableRes = drawableRes
            return this
        }

        fun setErrorColor(errorColor: Int): StyleParams {
            this.errorColor = errorColor
            return this
        }
    }
}
