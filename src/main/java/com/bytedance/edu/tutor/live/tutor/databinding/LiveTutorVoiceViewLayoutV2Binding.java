/*
 * Binds the second voice view layout in two stages. bind requires eleven views, from the status
 * text through the audio visualizer, and throws an exception naming the first one that is missing.
 * It then fills eight more public fields through lookups that do not check the result. inflate
 * merges the layout into a required parent and binds that parent, so the parent becomes the root.
 * The final fields are non-null in every instance, while each of the eight later fields may be
 * null.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.CustomBarCountAudioVisualizer;
import com.bytedance.edu.tutor.typing.TypingTextView;
import com.edu.venus.ShapeConstraintLayout;
import com.edu.venus.ShapeLinearLayout;

import java.util.Objects;

public final class LiveTutorVoiceViewLayoutV2Binding implements ViewBinding {
    // Views the voice view drives besides the ones bind checks; looked up by name.
    public ShapeConstraintLayout voiceButton;
    public FrameLayout voiceSubtitleContainer;
    public ImageView pauseIcon;
    public TextView keyboardInputTextView;
    public TextView voiceButtonText;
    public ImageView keyboardIcon;
    public FrameLayout tipsContainer;
    public ImageView photoIcon;

    /**
     * This is the view given to bind; through inflate, it is the parent the layout was merged
     * into, not a view created by the inflater.
     */
    private final View root;
    public final TextView statusText;
    public final ImageView micIcon;
    public final TextView timeText;
    public final ShapeLinearLayout voiceLayout;
    public final ShapeLinearLayout waveLayout;
    public final FrameLayout animationContainer;
    public final ShapeConstraintLayout contentLayout;
    public final TextView nameText;
    public final TypingTextView typingText;
    public final FrameLayout bottomContainer;
    public final CustomBarCountAudioVisualizer audioVisualizer;

    private LiveTutorVoiceViewLayoutV2Binding(View root,TextView statusText,ImageView micIcon,TextView timeText, ShapeLinearLayout voiceLayout, ShapeLinearLayout waveLayout,  FrameLayout animationContainer, ShapeConstraintLayout contentLayout, TextView nameText, TypingTextView typingText, FrameLayout bottomContainer,CustomBarCountAudioVisualizer audioVisualizer) {
        this.root = root;
        this.statusText = statusText;
        this.micIcon = micIcon;
        this.timeText = timeText;
        this.voiceLayout = voiceLayout;
        this.waveLayout = waveLayout;
        this.animationContainer = animationContainer;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.typingText = typingText;
        this.bottomContainer = bottomContainer;
        this.audioVisualizer = audioVisualizer;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static LiveTutorVoiceViewLayoutV2Binding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A parent is required because the layout is merged into it; a null parent throws a
        // NullPointerException with the message "parent".
        Objects.requireNonNull(parent, "parent");
        // Because parent is non-null, the inflated views are attached to it. The returned view is
        // discarded.
        inflater.inflate(2131624379, parent);
        // The parent is bound, so lookups search its whole subtree, including any views it held
        // before inflation.
        return bind(parent);
    }

    /**
     * The lookups are nested so that each runs only after the previous view is found, and the
     * first null exits to the throw. A view that matches an ID but not its cast type throws
     * ClassCastException instead.
     */
    public static LiveTutorVoiceViewLayoutV2Binding bind(View rootView) {
        // id always holds the ID being looked up, so the exception below reports the first view
        // that is missing.
        int id = R.id.ga;
        TextView statusText = (TextView)rootView.findViewById(R.id.ga);
        if (statusText != null) {
            id = 2131428702;
            ImageView micIcon = (ImageView)rootView.findViewById(id);
            if (micIcon != null) {
                id = 2131428703;
                TextView timeText = (TextView)rootView.findViewById(id);
                if (timeText != null) {
                    id = 2131429227;
                    ShapeLinearLayout voiceLayout = (ShapeLinearLayout)rootView.findViewById(id);
                    if (voiceLayout != null) {
                        id = R.id.agu;
                        ShapeLinearLayout waveLayout = (ShapeLinearLayout)rootView.findViewById(id);
                        if (waveLayout != null) {
                            id = R.id.axu;
                            FrameLayout animationContainer = (FrameLayout)rootView.findViewById(id);
                            if (animationContainer != null) {
                                id = 2131430325;
                                ShapeConstraintLayout contentLayout = (ShapeConstraintLayout)rootView.findViewById(id);
                                if (contentLayout != null) {
                                    id = 2131430327;
                                    TextView nameText = (TextView)rootView.findViewById(id);
                                    if (nameText != null) {
                                        id = R.id.a7f;
                                        TypingTextView typingText = (TypingTextView)rootView.findViewById(id);
                                        if (typingText != null) {
                                            id = R.id.a7g;
                                            FrameLayout bottomContainer = (FrameLayout)rootView.findViewById(id);
                                            if (bottomContainer != null) {
                                                id = R.id.a7i;
                                                CustomBarCountAudioVisualizer audioVisualizer = (CustomBarCountAudioVisualizer)rootView.findViewById(id);
                                                if (audioVisualizer != null) {
                                                    // The binding is built first, and its non-final
                                                    // extra fields are then set on the finished
                                                    // instance.
                                                    LiveTutorVoiceViewLayoutV2Binding binding = new LiveTutorVoiceViewLayoutV2Binding(rootView, statusText, micIcon,timeText, voiceLayout, waveLayout, animationContainer, contentLayout, nameText, typingText, bottomContainer, audioVisualizer);
                                                    // These eight lookups have no null check. If the
                                                    // layout lacks one of these IDs, that field stays
                                                    // null instead of failing, so callers must test it
                                                    // before use.
                                                    binding.voiceButton = rootView.findViewById(R.id.live_tutor_voice_button);
                                                    binding.voiceSubtitleContainer = rootView.findViewById(R.id.live_tutor_voice_subtitle_container);
                                                    binding.pauseIcon = rootView.findViewById(R.id.live_tutor_pause_icon);
                                                    binding.keyboardInputTextView = rootView.findViewById(R.id.live_tutor_keyboard_input_text);
                                                    binding.voiceButtonText = rootView.findViewById(R.id.live_tutor_voice_button_text);
                                                    binding.keyboardIcon = rootView.findViewById(R.id.live_tutor_keyboard_icon);
                                                    binding.tipsContainer = rootView.findViewById(R.id.live_tutor_tips_container);
                                                    binding.photoIcon = rootView.findViewById(R.id.live_tutor_photo_icon);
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

        // As an example, suppose every view up to bottomContainer is found but the audio
        // visualizer is not. Then id holds the visualizer's ID, and the message names that
        // resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
