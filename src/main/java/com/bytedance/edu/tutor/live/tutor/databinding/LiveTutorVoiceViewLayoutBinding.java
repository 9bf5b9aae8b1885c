/*
 * Binds the voice view layout in two stages. bind first requires eleven views, from the status
 * text to the bottom container, and throws an exception naming the first one that is missing. It
 * then builds the binding and fills seven more public fields through unchecked lookups. inflate
 * merges the layout into a required parent and binds that parent, so the parent is the root.
 * Callers can rely on the final fields being non-null. They cannot rely on that for the seven
 * assigned afterwards.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.typing.TypingTextView;
import com.edu.venus.ShapeConstraintLayout;
import com.edu.venus.ShapeLinearLayout;

import java.util.Objects;

public final class LiveTutorVoiceViewLayoutBinding implements ViewBinding {
    // Views the voice view drives besides the ones bind checks; looked up by name.
    public ShapeConstraintLayout voiceButton;
    public FrameLayout pauseContainer;
    public ImageView keyboardIcon;
    public FrameLayout voiceSubtitleContainer;
    public FrameLayout tipsContainer;
    public ImageView voiceButtonImage;
    public TextView voiceButtonText;

    /**
     * This is the view given to bind; when the binding comes from inflate, the root is the parent
     * it was inflated into.
     */
    private final View root;
    public final TextView statusText;
    public final ShapeLinearLayout voiceLayout;
    public final ShapeLinearLayout waveLayout;
    public final ImageView micIcon;
    public final FrameLayout animationContainer;
    public final LottieAnimationView lottieView;
    public final ShapeConstraintLayout contentLayout;
    public final ImageView avatarView;
    public final TextView nameText;
    public final TypingTextView typingText;
    public final FrameLayout bottomContainer;

    private LiveTutorVoiceViewLayoutBinding(View root,TextView statusText, ShapeLinearLayout voiceLayout, ShapeLinearLayout waveLayout, ImageView micIcon, FrameLayout animationContainer, LottieAnimationView lottieView, ShapeConstraintLayout contentLayout, ImageView avatarView, TextView nameText, TypingTextView typingText, FrameLayout bottomContainer) {
        this.root = root;
        this.statusText = statusText;
        this.voiceLayout = voiceLayout;
        this.waveLayout = waveLayout;
        this.micIcon = micIcon;
        this.animationContainer = animationContainer;
        this.lottieView = lottieView;
        this.contentLayout = contentLayout;
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.typingText = typingText;
        this.bottomContainer = bottomContainer;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static LiveTutorVoiceViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A parent is required because the layout is added into it; a null parent fails here with
        // a NullPointerException whose message is "parent".
        Objects.requireNonNull(parent, "parent");
        // A non-null root with no attach flag attaches the inflated views to parent. The returned
        // view is not kept.
        inflater.inflate(2131624378, parent);
        // The parent is bound rather than the inflated view, so every lookup searches the parent's
        // whole subtree.
        return bind(parent);
    }

    /**
     * Each required lookup is nested inside the previous one's null check, so the first missing
     * view stops the chain and falls through to the throw. A matching ID whose view has a
     * different class throws ClassCastException at the cast.
     */
    public static LiveTutorVoiceViewLayoutBinding bind(View rootView) {
        int id = R.id.ga;
        TextView statusText = (TextView)rootView.findViewById(R.id.ga);
        if (statusText != null) {
            id = 2131428702;
            // The lookup reads the id variable just set, so the ID that is searched and the ID
            // that would be reported cannot drift apart.
            ShapeLinearLayout voiceLayout = (ShapeLinearLayout)rootView.findViewById(id);
            if (voiceLayout != null) {
                id = 2131429226;
                ShapeLinearLayout waveLayout = (ShapeLinearLayout)rootView.findViewById(id);
                if (waveLayout != null) {
                    id = 2131429227;
                    ImageView micIcon = (ImageView)rootView.findViewById(id);
                    if (micIcon != null) {
                        id = R.id.axu;
                        FrameLayout animationContainer = (FrameLayout)rootView.findViewById(id);
                        if (animationContainer != null) {
                            id = R.id.a67;
                            LottieAnimationView lottieView = (LottieAnimationView)rootView.findViewById(id);
                            if (lottieView != null) {
                                id = 2131430325;
                                ShapeConstraintLayout contentLayout = (ShapeConstraintLayout)rootView.findViewById(id);
                                if (contentLayout != null) {
                                    id = R.id.a6_;
                                    ImageView avatarView = (ImageView)rootView.findViewById(id);
                                    if (avatarView != null) {
                                        id = 2131430327;
                                        TextView nameText = (TextView)rootView.findViewById(id);
                                        if (nameText != null) {
                                            id = R.id.a7f;
                                            TypingTextView typingText = (TypingTextView)rootView.findViewById(id);
                                            if (typingText != null) {
                                                id = R.id.a7g;
                                                FrameLayout bottomContainer = (FrameLayout)rootView.findViewById(id);
                                                if (bottomContainer != null) {
                                                    // The binding is constructed before the extra fields
                                                    // are set, because those fields are non-final and
                                                    // assigned on the finished object.
                                                    LiveTutorVoiceViewLayoutBinding binding = new LiveTutorVoiceViewLayoutBinding(rootView, statusText, voiceLayout, waveLayout, micIcon, animationContainer, lottieView, contentLayout, avatarView, nameText, typingText, bottomContainer);
                                                    // None of these seven lookups is null-checked. A
                                                    // layout that lacks one of these IDs leaves that
                                                    // field null instead of throwing, so code that uses
                                                    // these fields must handle null.
                                                    binding.voiceButton = rootView.findViewById(R.id.live_tutor_voice_button);
                                                    binding.pauseContainer = rootView.findViewById(R.id.live_tutor_pause_container);
                                                    binding.keyboardIcon = rootView.findViewById(R.id.live_tutor_keyboard_icon);
                                                    binding.voiceSubtitleContainer = rootView.findViewById(R.id.live_tutor_voice_subtitle_container);
                                                    binding.tipsContainer = rootView.findViewById(R.id.live_tutor_tips_container);
                                                    binding.voiceButtonImage = rootView.findViewById(R.id.live_tutor_voice_button_image);
                                                    binding.voiceButtonText = rootView.findViewById(R.id.live_tutor_voice_button_text);
                                                    return binding;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // As an example, suppose the first nine views are found but typingText is not. Then id
        // holds the typingText ID, and the message carries that resource's name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
