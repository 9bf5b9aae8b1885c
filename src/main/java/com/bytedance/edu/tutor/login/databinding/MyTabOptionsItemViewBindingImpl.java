/*
 * Keeps one options row in step with a MyTabViewData. setViewData registers the object as the only
 * observed field and marks it dirty. Property changes on that object set one dirty bit each
 * through onFieldChange. executeBindings reads the bits, fetches only the values they cover and
 * pushes them to the badge, icon, title and row. The row's click listener is a single reused
 * OnClickListenerImpl that forwards clicks to the current view data unless TouchInterceptor stops
 * them. All reads and writes of dirtyFlags happen under the binding's lock.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.edu.tutor.login.itemdata.MyTabViewData;
import com.bytedance.edu.tutor.view.visibility.ImageSrcAdapter;
import com.bytedance.edu.tutor.view.visibility.VisibilityConverter;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.edu.tutor.guix.widget.BadgeView2;
import com.ss.android.agilelogger.ALog;

import me.ele.lancet.base.annotations.Insert;

public class MyTabOptionsItemViewBindingImpl extends MyTabOptionsItemViewBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private OnClickListenerImpl clickListener;
    // Bit 0: view data, bit 1: icon, bit 2: title, bit 3: unread count, bit 4: full rebind.
    private long dirtyFlags;
    private final LinearLayout mboundView0;

    public MyTabOptionsItemViewBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // mapBindings collects four views, indexed 0 for the root LinearLayout, 1 for the icon, 2
        // for the title and 3 for the badge. The private constructor casts and hands them on by
        // those indexes.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
        MethodCollector.i(8219);
        MethodCollector.o(8219);
    }

    private MyTabOptionsItemViewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] boundViews) {
        // The 1 is the count of observed local fields. Slot 0 is the view data registered in
        // setViewData.
        super(dataBindingComponent, view, 1, (BadgeView2) boundViews[3], (AppCompatImageView) boundViews[1], (TextView) boundViews[2]);
        MethodCollector.i(8221);
        // Starts with every bit set; invalidateAll just below narrows this to the full-rebind bit
        // before any bind runs.
        this.dirtyFlags = -1L;
        this.badge.setTag(null);
        this.icon.setTag(null);
        LinearLayout linearLayout = (LinearLayout) boundViews[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(view);
        invalidateAll();
        MethodCollector.o(8221);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        MethodCollector.i(8282);
        synchronized (this) {
            // Bit 4 alone passes every mask test in executeBindings, because each mask includes
            // 16. A full rebind therefore refreshes every view.
            this.dirtyFlags = 16L;
        }
        requestRebind();
        MethodCollector.o(8282);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, which includes the time right after construction.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is handled. Any other id returns false, meaning this binding has no
        // such variable.
        if (1 != variableId) {
            return false;
        }
        setViewData((MyTabViewData) variable);
        return true;
    }

    public void setViewData(MyTabViewData myTabViewData) {
        // Registers the object in local field 0, so its property changes reach onFieldChange. The
        // field is assigned and bit 0 set after the registration.
        updateRegistration(0, myTabViewData);
        this.viewData = myTabViewData;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists. Any other id returns false, and nothing is marked dirty.
        if (localFieldId != 0) {
            return false;
        }
        return onViewDataChanged((MyTabViewData) object, fieldId);
    }

    private boolean onViewDataChanged(MyTabViewData myTabViewData, int fieldId) {
        // Field id 0 sets bit 0 (the whole view data). Ids 4, 14 and 15 set the icon, title and
        // unread bits. Any other id returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != 15) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        int unreadCount;
        MyTabViewData.ItemPosition itemPosition;
        int iconId;
        String title;
        OnClickListenerImpl listener;
        synchronized (this) {
            // Flags are copied and cleared in one locked step. A change that lands during this
            // bind therefore sets bits for the next pass instead of being wiped.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MyTabViewData myTabViewData = this.viewData;
        boolean showBadge = false;
        // Each mask is one value bit plus bits 0 and 4: 19 for the icon, 17 for the listener and
        // background, 21 for the title and 25 for the badge. Example: a title change alone gives
        // flags 4. Then 4 & 21 is 4, while 4 & 19, 4 & 17 and 4 & 25 are 0, so only the title is
        // read and set.
        if ((31 & flags) != 0) {
            // With no view data, or with the icon bits clear, iconId stays 0. It is only applied
            // when mask 19 matches.
            if ((flags & 19) == 0 || myTabViewData == null) {
                iconId = 0;
            } else {
                iconId = myTabViewData.getVsIconId();
            }
            if ((17 & flags) != 0 && myTabViewData != null) {
                // The listener is created on first need and then reused. Each bind points it at
                // the current view data.
                OnClickListenerImpl listenerImpl = this.clickListener;
                if (listenerImpl == null) {
                    listenerImpl = new OnClickListenerImpl();
                    this.clickListener = listenerImpl;
                }
                listener = listenerImpl.withViewData(myTabViewData);
                // The position is read under the same mask as the listener because the row
                // background below is set alongside it.
                itemPosition = myTabViewData.position;
            } else {
                itemPosition = null;
                listener = null;
            }
            if ((21 & flags) == 0 || myTabViewData == null) {
                title = null;
            } else {
                title = myTabViewData.getVsTitle();
            }
            // showBadge becomes true for any non-zero count, negatives included. A count of 0, or
            // absent view data, leaves it false.
            if ((25 & flags) != 0) {
                if (myTabViewData != null) {
                    unreadCount = myTabViewData.getVsUnreadCount();
                } else {
                    unreadCount = 0;
                }
                if (unreadCount != 0) {
                    showBadge = true;
                }
            } else {
                unreadCount = 0;
            }
        } else {
            unreadCount = 0;
            iconId = 0;
            title = null;
            itemPosition = null;
            listener = null;
        }
        if ((flags & 25) != 0) {
            this.badge.setVisibility(VisibilityConverter.toVisibility(showBadge));
            this.badge.setUnreadNum(unreadCount);
        }
        if ((flags & 19) != 0) {
            ImageSrcAdapter.setImageSrc(this.icon, iconId);
        }
        if ((17 & flags) != 0) {
            // listener is null when there is no view data, which removes the row's click handler.
            this.mboundView0.setOnClickListener(listener);
            MyTabViewData.setMenuBackground(this.mboundView0, itemPosition);
        }
        if ((flags & 21) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private MyTabViewData viewData;

        /**
         * Returns null for null data, so the result can go straight to setOnClickListener. The
         * field is overwritten in both cases.
         */
        public OnClickListenerImpl withViewData(MyTabViewData myTabViewData) {
            this.viewData = myTabViewData;
            if (myTabViewData == null) {
                return null;
            }
            return this;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            // ClickAgent is called for every click, including clicks the interceptor then drops.
            ClickAgent.onClick(v);
            onClickInserted(this, v);
        }

        @Insert("onClick")
        public static void onClickInserted(OnClickListenerImpl listener, View view) {
            // A failure inside the interception check is logged, and the click still goes through.
            // Only a true result from shouldIntercept stops it.
            try {
                ALog.i("TouchInterceptor", "hit onClick");
                if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                    return;
                }
            } catch (Exception e) {
                ALog.e("TouchInterceptor", e);
            }
            listener.handleClick(view);
        }

        public void handleClick(View v) {
            // viewData is the object set by the latest withViewData call, which executeBindings
            // makes only when view data is present.
            this.viewData.onClick(v);
        }
    }
}
