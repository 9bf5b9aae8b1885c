/*
 * Connects a ParentAuthPopupViewState to the views of the parent authentication popup and keeps
 * the two in step in both directions. setViewState registers the state as observed field 0. Each
 * property change then arrives through onFieldChange and sets one bit in mDirtyFlags.
 * executeBindings later takes and clears those bits, reads only the state values behind them, and
 * pushes those values to the views. Text typed into the name and identity inputs flows back into
 * the state through two inverse listeners. Clicks on the two clear icons and the submit button
 * reach the state through three small listener classes that are reused across rebinds. Outside the
 * constructor, every read and write of mDirtyFlags happens under the instance lock.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brisabex.hippo.R;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.account.parent.vm.binder.ParentAuthPopupViewState;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.edu.tutor.view.visibility.VisibilityConverter;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.edu.tutor.guix.button.TutorButton;
import com.ss.android.agilelogger.ALog;

import me.ele.lancet.base.annotations.Insert;

public class CommonAccFragmentParentAuthenticationPopupBindingImpl extends CommonAccFragmentParentAuthenticationPopupBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Tells mapBindings which views to find by id and which of the 12 array slots to put them in,
     * here slots 7 to 11. Slots 0 to 6 hold the seven views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.a2g, 7);
        sViewsWithIds.put(2131428643, 8);
        sViewsWithIds.put(R.id.a12, 9);
        sViewsWithIds.put(R.id.a11, 10);
        sViewsWithIds.put(R.id.aq9, 11);
    }
    // listeners
    private PrimaryClickListener primaryListener;
    private SecondaryClickListener secondaryListener;
    private TertiaryClickListener tertiaryListener;
    /**
     * Copies the identity input's current text into setVsInputIdentityNo each time its text
     * watcher reports a change. If no state is set, the text is dropped.
     */
    private InverseBindingListener codeInputandroidTextAttrChanged;
    /**
     * Same as the identity listener, but for the name input, feeding setVsInputName.
     */
    private InverseBindingListener nameInputandroidTextAttrChanged;
    // dirty flag
    private long mDirtyFlags;

    public CommonAccFragmentParentAuthenticationPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 12-entry array from the root's view tree. The private constructor
        // then casts each slot to a fixed view type, so the layout must match these indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
        MethodCollector.i(3084);
        MethodCollector.o(3084);
    }
    private CommonAccFragmentParentAuthenticationPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields, matching the single field 0 that setViewState
        // registers.
        super(bindingComponent, root, 1
            , (TutorButton) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (AppCompatEditText) bindings[4]
            , (AppCompatEditText) bindings[2]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[8]
            , (Space) bindings[11]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[7]
            );
        MethodCollector.i(3158);
        // listeners
        codeInputandroidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindingAdapter.getTextString(identityNoInput);
                ParentAuthPopupViewState viewState = CommonAccFragmentParentAuthenticationPopupBindingImpl.this.viewState;
                if (viewState != null) {
                    viewState.setVsInputIdentityNo(callbackArg_0);
                }
            }
        };
        nameInputandroidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindingAdapter.getTextString(nameInput);
                ParentAuthPopupViewState viewState = CommonAccFragmentParentAuthenticationPopupBindingImpl.this.viewState;
                if (viewState != null) {
                    viewState.setVsInputName(callbackArg_0);
                }
            }
        };
        // Sets every bit for now; invalidateAll below overwrites the whole mask with 0x800.
        mDirtyFlags = -1L;
        // Clears the tags these seven views carried from the layout.
        this.submitButton.setTag(null);
        this.containerLayout.setTag(null);
        this.identityNoInput.setTag(null);
        this.nameInput.setTag(null);
        this.identityClearIcon.setTag(null);
        this.nameClearIcon.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind. That bind installs the text watchers and fills every
        // view.
        invalidateAll();
        MethodCollector.o(3158);
    }

    @Override
    public void invalidateAll() {
        MethodCollector.i(3227);
        synchronized(this) {
                // Assigns instead of OR-ing, so any pending bits are replaced. 0x800 alone is
                // enough because every group mask tested in executeBindings includes it.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
        MethodCollector.o(3227);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is handled. Any other id returns false, telling the caller this
        // binding does not own it.
        if (2 == variableId) {
            setViewState((ParentAuthPopupViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewState(ParentAuthPopupViewState viewState) {
        // Registers the new state as observed field 0, so its property changes arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, viewState);
        this.viewState = viewState;
        synchronized(this) {
            // Bit 0x1 is in every group mask except the watcher setup's 0x800. A new state
            // therefore refreshes every view but does not reinstall the watchers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id falls through and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewState((ParentAuthPopupViewState) object, fieldId);
        }
        return false;
    }
    /**
     * Turns each property id of the state into its own dirty bit. fieldId 0 uses 0x1, the same bit
     * as a new state. Ids 3, 10, 9, 11, 5, 8, 6, 12, 7 and 13 take 0x2 through 0x400, in that
     * order. Returning true lets the base class schedule a rebind; unknown ids return false and
     * change nothing.
     */
    private boolean onChangeViewState(ParentAuthPopupViewState viewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared under the lock. Changes that arrive during the bind
            // then set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The state is read once into a local, so a whole pass works with the same object.
        ParentAuthPopupViewState viewState = this.viewState;
        String vsInputIdentityNo2 = null;
        String vsInputName2 = null;
        CharSequence vsDescription2 = null;
        View.OnFocusChangeListener nameFocusChangeListener = null;
        View.OnFocusChangeListener idFocusChangeListener = null;
        PrimaryClickListener identityClearClick = null;
        SecondaryClickListener submitClick = null;
        TertiaryClickListener nameClearClick = null;
        boolean vsNameTextFocused = false;
        boolean vsIdTextFocused = false;
        boolean viewStateVsSubmitLocked2 = false;

        // check if dirty flag is set for 0xfff
        if ((dirtyFlags & 0xfffL) != 0) {
            // Each getter runs only when a bit in its mask is set. For example, 0x841 covers a new
            // state, fieldId 8 (bit 0x40) and a full rebind, and its result feeds the identity
            // input's text at the end.
            if ((dirtyFlags & 0x841L) != 0 && viewState != null) {
                vsInputIdentityNo2 = viewState.getVsInputIdentityNo();
            }
            if ((dirtyFlags & 0x805L) != 0 && viewState != null) {
                nameFocusChangeListener = viewState.nameFocusChangeListener;
            }
            if ((dirtyFlags & 0x809L) != 0 && viewState != null) {
                vsInputName2 = viewState.getVsInputName();
            }
            // Listeners are refreshed only when the state object itself changes or on a full
            // rebind. With a null state the three locals stay null, so the views lose their click
            // listeners.
            if ((dirtyFlags & 0x801L) != 0 && viewState != null) {
                if (primaryListener == null) {
                    primaryListener = new PrimaryClickListener();
                }
                identityClearClick = primaryListener.setValue(viewState);
                if (secondaryListener == null) {
                    secondaryListener = new SecondaryClickListener();
                }
                submitClick = secondaryListener.setValue(viewState);
                if (tertiaryListener == null) {
                    tertiaryListener = new TertiaryClickListener();
                }
                nameClearClick = tertiaryListener.setValue(viewState);
            }
            if ((dirtyFlags & 0x803L) != 0 && viewState != null) {
                vsDescription2 = viewState.getVsDescription();
            }
            if ((dirtyFlags & 0x821L) != 0 && viewState != null) {
                idFocusChangeListener = viewState.idFocusChangeListener;
            }
            // check if dirty flag is set for 0x819
            if ((dirtyFlags & 0x819L) != 0) {
                if (viewState != null) {
                    vsNameTextFocused = viewState.getVsInputNameFocused();
                }
                if (vsNameTextFocused) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            // check if dirty flag is set for 0x8c1
            if ((dirtyFlags & 0x8c1L) != 0) {
                if (viewState != null) {
                    vsIdTextFocused = viewState.getVsInputIdFocused();
                }
                if (vsIdTextFocused) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // check if dirty flag is set for 0xf01
            if ((dirtyFlags & 0xf01L) != 0) {
                // The submit button is enabled only when the name is valid, the id is valid and
                // submitting is not locked. A null state leaves it disabled.
                if (viewState != null) {
                    // The local viewStateVsSubmitLocked2 holds getVsInputNameValid here. 0x80000
                    // records true and 0x40000 records false.
                    viewStateVsSubmitLocked2 = viewState.getVsInputNameValid();
                }
                if (viewStateVsSubmitLocked2) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }
        // identity clear icon is shown only while focused and not empty
        boolean identityClearVisible = false;
        // The identity text is read again because the 0x841 block may not have run. A focus change
        // alone (bit 0x80) reaches this point without the text having been read.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (viewState != null) {
                vsInputIdentityNo2 = viewState.getVsInputIdentityNo();
            }
            identityClearVisible = !TextUtils.isEmpty(vsInputIdentityNo2);
        }
        // name clear icon is shown only while focused and not empty
        boolean nameClearVisible = false;
        // Re-read for the same reason: a name focus change alone (bit 0x10) skips the 0x809 read
        // above.
        if ((dirtyFlags & 0x20000L) != 0) {
            if (viewState != null) {
                vsInputName2 = viewState.getVsInputName();
            }
            nameClearVisible = !TextUtils.isEmpty(vsInputName2);
        }
        boolean vsInputValid2 = false;
        // The id validity is read only after the name check passed, so a failing name never calls
        // getVsInputIdValid.
        if ((dirtyFlags & 0x80000L) != 0 && viewState != null) {
            vsInputValid2 = viewState.getVsInputIdValid();
        }
        if ((dirtyFlags & 0x8c1L) == 0 || !vsIdTextFocused) {
            identityClearVisible = false;
        }
        if ((dirtyFlags & 0x819L) == 0 || !vsNameTextFocused) {
            nameClearVisible = false;
        }
        // Combines the checks. A failed name check forces the id result to false, then 0x8000 or
        // 0x4000 records whether both passed. Outside this group the result is simply false.
        if ((dirtyFlags & 0xf01L) != 0) {
            if (!viewStateVsSubmitLocked2) {
                vsInputValid2 = false;
            }
            if (vsInputValid2) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
        } else {
            vsInputValid2 = false;
        }
        // getVsSubmitLocked is queried only when the name and id checks both passed.
        boolean notSubmitting = (dirtyFlags & 0x8000L) != 0 ? !(viewState != null ? viewState.getVsSubmitLocked() : false) : false;
        // Trace: a valid name, a valid id and an unlocked submit give 0x80000, then 0x8000, then
        // notSubmitting true, so the button is enabled. If any one fails, submitEnabled is false.
        boolean submitEnabled = (dirtyFlags & 0xf01L) != 0 && vsInputValid2 ? notSubmitting : false;

        // Views are written only for groups whose bits are set. An unrelated change, such as a new
        // description, leaves the inputs and icons untouched.
        if ((dirtyFlags & 0x801L) != 0) {
            this.submitButton.setOnClickListener(submitClick);
            this.identityClearIcon.setOnClickListener(identityClearClick);
            this.nameClearIcon.setOnClickListener(nameClearClick);
        }
        if ((dirtyFlags & 0xf01L) != 0) {
            this.submitButton.setEnabled(submitEnabled);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            this.identityNoInput.setOnFocusChangeListener(idFocusChangeListener);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged. This
            // keeps an edit the watcher just pushed to the state from being written back into the
            // input.
            TextViewBindingAdapter.setText(this.identityNoInput, vsInputIdentityNo2);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // The watchers are installed only on a full rebind (bit 0x800). They look up
            // this.viewState at change time, so they always feed whichever state is current.
            TextViewBindingAdapter.setTextWatcher(this.identityNoInput, null, null, null, codeInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            this.nameInput.setOnFocusChangeListener(nameFocusChangeListener);
        }
        if ((dirtyFlags & 0x809L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, vsInputName2);
        }
        if ((dirtyFlags & 0x8c1L) != 0) {
            this.identityClearIcon.setVisibility(VisibilityConverter.toVisibility(identityClearVisible));
        }
        if ((dirtyFlags & 0x819L) != 0) {
            this.nameClearIcon.setVisibility(VisibilityConverter.toVisibility(nameClearVisible));
        }
        if ((dirtyFlags & 0x803L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, vsDescription2);
        }
    }
    // Listener Stub Implementations
    public static class TertiaryClickListener implements View.OnClickListener {
        /**
         * The state that clicks are forwarded to; setValue sets it before the listener is attached
         * to a view.
         */
        private ParentAuthPopupViewState value;
        /**
         * Returns this for a non-null state and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public TertiaryClickListener setValue(ParentAuthPopupViewState value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClickAction(View view) {
            // Forwards a click on the name clear icon to the state.
            this.value.onClearNameClick(view);
        }

        @Insert("onClick")
        public static void dispatchClick(TertiaryClickListener impl,
                                         View view) {
            // Asks TouchInterceptor whether to swallow the click. If that check throws, the error
            // is logged and the click still goes through.
            try {
                ALog.i("TouchInterceptor", "hit onClick");
                if (TouchInterceptor.INSTANCE.shouldIntercept(view)) return;
            } catch (Exception e) {
                ALog.e("TouchInterceptor", e);
            }
            impl.onClickAction(view);
        }

        @Override
        public void onClick(View viewarg0) {
            // ClickAgent.onClick runs for every click, including clicks the interceptor then
            // swallows.
            ClickAgent.onClick(viewarg0);
            TertiaryClickListener.dispatchClick(this, viewarg0);
        }
    }
    /**
     * Dispatches the same way as the name-clear listener, but forwards to onSubmitClick. It is
     * attached to the submit button.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private ParentAuthPopupViewState value;
        public SecondaryClickListener setValue(ParentAuthPopupViewState value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClickAction(View view) {
            this.value.onSubmitClick(view);
        }

        @Insert("onClick")
        public static void dispatchClick(SecondaryClickListener impl,
                                         View view) {
            try {
                ALog.i("TouchInterceptor", "hit onClick");
                if (TouchInterceptor.INSTANCE.shouldIntercept(view)) return;
            } catch (Exception e) {
                ALog.e("TouchInterceptor", e);
            }
            impl.onClickAction(view);
        }

        @Override
        public void onClick(View viewarg0) {
            ClickAgent.onClick(viewarg0);
            SecondaryClickListener.dispatchClick(this, viewarg0);
        }
    }
    /**
     * Dispatches the same way, forwarding to onClearIdClick. It is attached to the identity clear
     * icon.
     */
    public static class PrimaryClickListener implements View.OnClickListener {
        private ParentAuthPopupViewState value;
        public PrimaryClickListener setValue(ParentAuthPopupViewState value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClickAction(View view) {
            this.value.onClearIdClick(view);
        }

        @Insert("onClick")
        public static void dispatchClick(PrimaryClickListener impl,
                                         View view) {
            try {
                ALog.i("TouchInterceptor", "hit onClick");
                if (TouchInterceptor.INSTANCE.shouldIntercept(view)) return;
            } catch (Exception e) {
                ALog.e("TouchInterceptor", e);
            }
            impl.onClickAction(view);
        }

        @Override
        public void onClick(View viewarg0) {
            ClickAgent.onClick(viewarg0);
            PrimaryClickListener.dispatchClick(this, viewarg0);
        }
    }
}
