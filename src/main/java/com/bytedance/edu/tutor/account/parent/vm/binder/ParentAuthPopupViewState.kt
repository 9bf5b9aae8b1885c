/*
 * Holds the bindable state of a popup that collects a name and an identity number and then submits
 * them. Each input property passes a callback to its delegate, and that callback recomputes the
 * matching validity flag from the value it receives. The focus listeners record focus in flags and
 * forward it to optional callbacks. Clicks either clear a field or forward to submitListener. The
 * owner must assign the callback fields before these events occur; until then the events only
 * update state.
 */
package com.bytedance.edu.tutor.account.parent.vm.binder

import android.content.Context
import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.bytedance.edu.tutor.view.binding.ObservableProperty
import com.bytedance.edu.tutor.view.binding.observableBoolean

// The first argument of every observable property is its data binding field id.
class ParentAuthPopupViewState : BaseObservable() {

    /**
     * Holds the description text, which stays null until it is set.
     */
    private val descriptionState = ObservableProperty<CharSequence?>(3, null)
    @get:Bindable
    var vsDescription by descriptionState

    var onNameFocusChanged: ((Context, Boolean) -> Unit)? = null
    var onIdFocusChanged: ((Context, Boolean) -> Unit)? = null
    var submitListener: ((View) -> Unit)? = null

    /**
     * The callback makes vsInputNameValid true for any non-empty name and false for a null or
     * empty one.
     */
    private val inputNameState = ObservableProperty<String?>(9, null, false) {
        vsInputNameValid = !it.isNullOrEmpty()
    }
    @get:Bindable
    var vsInputName by inputNameState

    private val inputNameFocusedState = observableBoolean(11, false)
    @get:Bindable
    var vsInputNameFocused by inputNameFocusedState

    private val inputNameValidState = observableBoolean(12, false)
    @get:Bindable
    var vsInputNameValid by inputNameValidState

    // An identity number counts as valid once it has exactly 18 characters.
    private val inputIdentityNoState = ObservableProperty<String?>(8, null, false) {
        // For example, null or a 17-character entry gives false, and an 18-character entry gives
        // true.
        vsInputIdValid = it?.length == 18
    }
    @get:Bindable
    var vsInputIdentityNo by inputIdentityNoState

    private val inputIdFocusedState = observableBoolean(6, false)
    @get:Bindable
    var vsInputIdFocused by inputIdFocusedState

    private val inputIdValidState = observableBoolean(7, false)
    @get:Bindable
    var vsInputIdValid by inputIdValidState

    @JvmField
    val nameFocusChangeListener = View.OnFocusChangeListener { it, hasFocus ->
        onNameFocusChange(it, hasFocus)
    }

    /**
     * The bound focus flag is updated before the callback runs, so the callback can read the new
     * state.
     */
    private fun onNameFocusChange(view: View, hasFocus: Boolean) {
        vsInputNameFocused = hasFocus
        onNameFocusChanged?.invoke(view.context, hasFocus)
    }

    @JvmField
    val idFocusChangeListener = View.OnFocusChangeListener { it, hasFocus ->
        onIdFocusChange(it, hasFocus)
    }

    private fun onIdFocusChange(view: View, hasFocus: Boolean) {
        vsInputIdFocused = hasFocus
        onIdFocusChanged?.invoke(view.context, hasFocus)
    }

    /**
     * Sets the name to empty rather than to null.
     */
    fun onClearNameClick(v: View) {
        vsInputName = ""
    }

    fun onClearIdClick(v: View) {
        vsInputIdentityNo = ""
    }

    /**
     * Does nothing while submitListener is null.
     */
    fun onSubmitClick(v: View) {
        submitListener?.invoke(v)
    }

    /**
     * Starts false and is exposed read-only, so code outside this class cannot change it through
     * vsSubmitLocked.
     */
    private val submitLockedState = observableBoolean(13, false)
    @get:Bindable
    val vsSubmitLocked by submitLockedState

}
