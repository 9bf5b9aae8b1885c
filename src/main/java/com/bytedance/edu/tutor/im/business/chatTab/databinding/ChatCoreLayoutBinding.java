/*
 * Binds the views of a RelativeLayout-rooted layout to final fields. inflate builds the tree from
 * a layout resource, attaches it to the given parent only when asked, and calls bind. bind looks
 * up seven children by ID in a fixed order, checks each for null, and builds the binding only when
 * all of them are present. The first missing ID ends the search with a NullPointerException that
 * names it.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.im.business.call.view.CallNotifyView;
import com.bytedance.edu.tutor.im.business.chatTab.View.ChatTabMessagePanelContainer;
import com.bytedance.edu.tutor.im.business.chatTab.View.ChatTitleBarContainer;
import com.bytedance.edu.tutor.im.business.game.GameModeTitleView;
import com.bytedance.edu.tutor.im.common.CommonChatListContainer;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class ChatCoreLayoutBinding implements ViewBinding {
    public final CallNotifyView callNotifyView;
    public final CommonChatListContainer chatListContainer;
    public final View dividerView;
    public final TutorBaseEmptyView emptyView;
    public final GameModeTitleView gameModeTitleView;
    public final ChatTabMessagePanelContainer messagePanelContainer;
    public final RelativeLayout rootView;
    public final ChatTitleBarContainer titleBarContainer;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Arguments are assigned by position: the plain View becomes dividerView and the
     * ChatTabMessagePanelContainer becomes messagePanelContainer. bind's call must keep this exact
     * order, and each final field is set once here.
     */
    private ChatCoreLayoutBinding(RelativeLayout relativeLayout, CallNotifyView callNotifyView, CommonChatListContainer commonChatListContainer, View view, TutorBaseEmptyView tutorBaseEmptyView, GameModeTitleView gameModeTitleView, ChatTabMessagePanelContainer chatTabMessagePanelContainerChat, ChatTitleBarContainer chatTitleBarContainer) {
        this.rootView = relativeLayout;
        this.callNotifyView = callNotifyView;
        this.chatListContainer = commonChatListContainer;
        this.dividerView = view;
        this.emptyView = tutorBaseEmptyView;
        this.gameModeTitleView = gameModeTitleView;
        this.messagePanelContainer = chatTabMessagePanelContainerChat;
        this.titleBarContainer = chatTitleBarContainer;
    }

    /**
     * attachToRoot is false during inflation, so the root takes layout params from viewGroup
     * without being added to it. The root is added afterwards only when z is true, which needs a
     * non-null viewGroup or addView throws NullPointerException.
     */
    public static ChatCoreLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624040, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * i is updated before every lookup, so the throw reports the ID that failed. For example, if
     * R.id.j0 and R.id.lu resolve but R.id.lv does not, i equals R.id.lv when control reaches the
     * throw.
     */
    public static ChatCoreLayoutBinding bind(View view) {
        int i = R.id.j0;
        CallNotifyView callNotifyView = (CallNotifyView) view.findViewById(R.id.j0);
        if (callNotifyView != null) {
            i = R.id.lu;
            CommonChatListContainer commonChatListContainer = (CommonChatListContainer) view.findViewById(R.id.lu);
            if (commonChatListContainer != null) {
                i = R.id.lv;
                // This lookup keeps a plain View with no cast, so any widget type under R.id.lv is
                // accepted. The other lookups cast and throw ClassCastException on a type
                // mismatch.
                View findViewById = view.findViewById(R.id.lv);
                if (findViewById != null) {
                    i = R.id.l1;
                    TutorBaseEmptyView tutorBaseEmptyView = (TutorBaseEmptyView) view.findViewById(R.id.l1);
                    if (tutorBaseEmptyView != null) {
                        i = R.id.y8;
                        GameModeTitleView gameModeTitleView = (GameModeTitleView) view.findViewById(R.id.y8);
                        if (gameModeTitleView != null) {
                            i = R.id.cfh;
                            ChatTabMessagePanelContainer chatTabMessagePanelContainerChat = (ChatTabMessagePanelContainer) view.findViewById(R.id.cfh);
                            if (chatTabMessagePanelContainerChat != null) {
                                i = R.id.ax9;
                                ChatTitleBarContainer chatTitleBarContainer = (ChatTitleBarContainer) view.findViewById(R.id.ax9);
                                if (chatTitleBarContainer != null) {
                                    // The root itself is cast to RelativeLayout, so bind accepts
                                    // only a root of that type.
                                    return new ChatCoreLayoutBinding((RelativeLayout) view, callNotifyView, commonChatListContainer, findViewById, tutorBaseEmptyView, gameModeTitleView, chatTabMessagePanelContainerChat, chatTitleBarContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name comes from the view's Resources; an ID those resources do not know
        // makes getResourceName throw Resources.NotFoundException rather than this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
